/*
 * Shows the personal-center screen: it inflates a layout with six menu entries and, on every
 * resume, wires their clicks and shows or hides them for the current user. initData stores the
 * saved token and user in the shared Constants fields, which screens such as MyCommentActivity
 * read for the login check and request headers. Visibility depends on the user's isBusi flag and,
 * for business users, on isValidate. A click is routed by view id to the activity for that entry.
 */
package com.ralranor.autoparts.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.entities.User;
import com.ralranor.autoparts.mine.model.UserData;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends Fragment implements OnClickListener {

	/**
	 * Position matters: entry i here becomes mItemViews.get(i), and initData shows or hides
	 * entries by index 1 to 5, so reordering this array changes which entries those rules affect.
	 */
	private int[] mItemIds = { R.id.fragment_mycenter_item1, R.id.fragment_mycenter_item2,
			R.id.fragment_mycenter_item3, R.id.fragment_mycenter_item4, R.id.fragment_mycenter_item5,R.id.fragment_mycenter_item6 };

	private View mLayout;
	private List<View> mItemViews;

	private User user;

	private String TAG = getClass().getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is kept in mLayout so initView can look up the title and entries on
		// each resume.
		mLayout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mycenter, null);
		return mLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking; onPause ends it under the same page name, so the two names must
		// match.
		MobclickAgent.onPageStart("MainScreen"); // 页面统计开始
		// initView must run before initData, because initData indexes into mItemViews, which
		// initView rebuilds.
		initView();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); // 页面统计结束
	}

	public void backAction(View v) {

	}

	public void initView() {

		((TextView) mLayout.findViewById(R.id.tv_title)).setText("个人中心");

		// A fresh list each time, so repeated resumes never add the same entry twice.
		mItemViews = new ArrayList<View>();
		for (int id : mItemIds) {
			View v = mLayout.findViewById(id);
			mItemViews.add(v);
			v.setOnClickListener(this);
		}

	}

	private void initData() {
		// Other screens read this as a two-element array, name at index 0 and value at index 1,
		// when adding the request header.
		Constants.authorizationHeader = UserInfoUtils.getToken();

		// 用户信息构建
		Constants.userData = new UserData();// 用户信息
		// May be null; MyCommentActivity treats a null reData as not logged in.
		user = UserInfoUtils.getUser();
		Constants.userData.reData = user;

		// No user or isBusi "0": entries 2–4 shown, 5 and 6 hidden. With isBusi "1", entries 2–4
		// are hidden. Any other isBusi value leaves the visibility as it was. Entry 1 is always
		// left as it is.
		if (user == null || user.isBusi.equals("0")) {
			mItemViews.get(1).setVisibility(View.VISIBLE);
			mItemViews.get(2).setVisibility(View.VISIBLE);
			mItemViews.get(3).setVisibility(View.VISIBLE);
			mItemViews.get(4).setVisibility(View.GONE);
			mItemViews.get(5).setVisibility(View.GONE);
		} else if (user.isBusi.equals("1")) {

			// Example: a business user with isValidate "0" sees only entry 1. Any other isValidate
			// value also shows the seller entries 5 and 6.
			if (user.data.getIsValidate().equals("0")) {
				mItemViews.get(4).setVisibility(View.GONE);
				mItemViews.get(5).setVisibility(View.GONE);
			} else {
				mItemViews.get(4).setVisibility(View.VISIBLE);
				mItemViews.get(5).setVisibility(View.VISIBLE);
			}

			mItemViews.get(1).setVisibility(View.GONE);
			mItemViews.get(2).setVisibility(View.GONE);
			mItemViews.get(3).setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fragment_mycenter_item1:// 个人资料
			toMyInfo();
			break;
		case R.id.fragment_mycenter_item2:// 我的交易
			toJiaoyi();
			break;
		case R.id.fragment_mycenter_item3:// 浏览历史
			toHistory();
			break;
		case R.id.fragment_mycenter_item4:// 我的评论
			toMyComment();
			break;
		case R.id.fragment_mycenter_item6:// 评论管理
			toSellerComment();
			break;
		// item5 opens seller management and item6 opens seller comment management, even though
		// they are listed in reverse order here.
		case R.id.fragment_mycenter_item5:// 商家管理
			toSellerManage();
			break;
		default:
			break;

		}

	}
    //商家评论管理
	private void toSellerComment() {
		Intent intent = new Intent(getActivity(), SellerCommentActivity.class);
		startActivity(intent);
		
	}

	// 个人信息
	private void toMyInfo() {
		Intent intent = new Intent(getActivity(), MyInfoActivity.class);
		startActivity(intent);
	}

	// 我的交易
	private void toJiaoyi() {
		Intent intent = new Intent(getActivity(), MyJiaoyiActivity.class);
		startActivity(intent);
	}

	// 浏览历史
	private void toHistory() {
		Intent intent = new Intent(getActivity(), MyHistoryActivity.class);
		startActivity(intent);
	}

	// 我的评论
	private void toMyComment() {
		Intent intent = new Intent(getActivity(), MyCommentActivity.class);
		startActivity(intent);
	}

	// 商家管理
	private void toSellerManage() {
		Intent intent = new Intent(getActivity(), SellerManageFragmentActivity.class);
		startActivity(intent);
	}

}
