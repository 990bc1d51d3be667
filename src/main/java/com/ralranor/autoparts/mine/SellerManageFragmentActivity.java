/*
 * Hosts three seller-management tabs, each showing one fragment in a shared container. A fragment
 * is created on its tab's first selection and added with its tab index as tag; later selections
 * hide every fragment and show the chosen one. When the activity is recreated, initView finds
 * fragments by those tags so restored instances are reused instead of added again.
 */
package com.ralranor.autoparts.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.ralranor.autoparts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我 - 卖家管理
 */
public class SellerManageFragmentActivity extends FragmentActivity implements OnClickListener{

	private List<View> mTabs;
	/**
	 * Array order gives each tab its index, which showItem maps to a fragment class.
	 */
	private int[] mTabIds = new int[]{ R.id.activity_sellermanage_tab1 , R.id.activity_sellermanage_tab2 , R.id.activity_sellermanage_tab3 };

	private FragmentManager fm;

	private Fragment[] fragments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏

		setContentView(R.layout.activity_sellermanage);
		initView();
	}

	public void initView(){
		fm = getSupportFragmentManager();
		
		mTabs = new ArrayList<View>();
		for (int i : mTabIds) {
			View v = findViewById(i);
			v.setOnClickListener(this);
			mTabs.add(v);
		}
		fragments = new Fragment[mTabIds.length];
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = fm.findFragmentByTag(String.valueOf(i)); // 重建时恢复的页面，不再叠加新的
		}
		// Restored fragments are hidden first so only the first tab's fragment is visible.
		hideAll();
		showItem(0);

		mTabs.get(0).setSelected(true);
	}
	
	/**
	 * 返回
	 * @param v
	 */
	public void backAction(View v) {
		finish();
	}

	@Override
	public void onClick(View view) {
		resetAll();
		view.setSelected(true);
		hideAll();
		// An unknown id falls back to index 0.
		int index = getItemIndex(view.getId());
		showItem(index);
	}

	private int getItemIndex(int viewId) {
		for (int i = 0; i < mTabIds.length; i++) {
			if(mTabIds[i] == viewId){
				return i;
			}
		}
		return 0;
	}

	/**
	 * 显示fragment
	 * 
	 * @param index
	 */
	private void showItem(int index) {
		FragmentTransaction tr = fm.beginTransaction();

		Fragment fragment = fragments[index];
		if (fragment == null) {
			switch (index) {
			case 0:
				fragment = new SellerManageClientFragment();
				break;
			case 1:
				fragment = new SellerManageOrderFragment();
				break;
			case 2:
				fragment = new SellerManageSellerFragment();
				break;
			}
			fragments[index] = fragment;
			// The tag is the tab index as a string, which initView uses to find the fragment after
			// recreation.
			tr.add(R.id.activity_sellermanage_fragment, fragment, String.valueOf(index));
		} else {
			tr.show(fragment);
		}
		tr.commit();
	}
	
	private void resetAll() {
		for (View view : mTabs) {
			view.setSelected(false);
		}
	}

	private void hideAll() {
		// Hides every fragment created so far; showItem then shows one in its own transaction.
		FragmentTransaction tr = fm.beginTransaction();
		for (Fragment f : fragments) {
			if(f != null){
				tr.hide(f);
			}
		}
		tr.commit();
	}
	
}
