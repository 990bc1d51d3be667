/*
 * Swaps fragments inside one container as a RadioGroup's checked button changes, sliding left or
 * right depending on direction. The constructor adds the first fragment and registers itself as
 * the group's listener. A checked id maps to its child index, which is also used as the fragment
 * index. Tabs 1 and 2 need a logged-in user, or the login screen opens and the check is reverted.
 * showTab shows the target, hides the rest, records currtTab and may broadcast a refresh for tab
 * 0.
 */
package com.ralranor.autoparts.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.ralranor.autoparts.AutoPartsApplation;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.loging.LoginActivity;
import com.ralranor.autoparts.utils.UserInfoUtils;

import java.util.List;

public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private List<Fragment> fragmets;
	private RadioGroup rg;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private int currtTab;
	private int currentCheckedId = R.id.rb_index;
	
	/**
	 * Static, so it is shared by every adapter instance, and it is reset to 2 whenever the login
	 * screen is launched from here.
	 */
	static int flag = 2;// 切换到第一个tab时先跳过发送刷新广播的次数，为0后每次切换到第一个tab都发送
	
	public FragmentTabAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments,int fragmentContentId,RadioGroup rg) {
		this.fragmentActivity = fragmentActivity;
		this.fragmets = fragments;
		this.fragmentContentId = fragmentContentId;
		this.rg = rg;
		/** 初始化显示第一个fragment **/
		FragmentTransaction fTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
		fTransaction.add(fragmentContentId, fragments.get(0));
		fTransaction.commit();
		rg.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
			// The child position is used directly as the fragment index, so the radio buttons must
			// be in the same order as the fragment list.
			for(int i = 0; i<rg.getChildCount();i++){
				if(group.getChildAt(i).getId()==checkId){
					if(i==1||i==2){// 第二、三个tab要判断是否登陆
						if(UserInfoUtils.getUser() == null){
							// The application-wide flag keeps repeated taps from opening
							// LoginActivity more than once.
							if(!AutoPartsApplation.isLoginStart){
								AutoPartsApplation.isLoginStart = true;
								flag = 2;
								Context c = rg.getContext();
								Intent intent = new Intent(c,LoginActivity.class);
								c.startActivity(intent);
							}
							// Re-checking the previous button calls this listener again for that
							// tab, so the visible selection snaps back.
							group.check(currentCheckedId);
							return;
						}
					}
					currentCheckedId = checkId;
					Fragment fm = fragmets.get(i);
					// Built before showTab updates currtTab, so its animation direction compares
					// the target with the tab being left.
					FragmentTransaction ft = obtainFragmentTransaction(i);
					
					// currtTab still points at the old tab here, so the fragment being left is the
					// one paused.
					getCurrtFragment().onPause();// 暂停当前tab
					
					if(fm.isAdded()){
						fm.onResume();// 启动目标tab的onResume()
					}else{
						ft.add(fragmentContentId, fm);
					}
					showTab(i); // 显示目标tab
					ft.commit();
					return;
				}
			}
	}
	
	
	/**
	 * 获取当前tab
	 */
	public int getCurrtTab(){
		return currtTab;
	}
	
	public int getFragmentContentId(){
		return fragmentContentId;
	}
	
	public Fragment getCurrtFragment(){
		return fragmets.get(currtTab);
	}
	
	/**
	 * 切换tab
	 */
	private void showTab(int idx){
		for(int i = 0; i<fragmets.size();i++){
			Fragment fragment = fragmets.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(idx);
			
 			if(idx ==i){
				ft.show(fragment);
			}else{
				ft.hide(fragment);
			}
			ft.commit();
		}
		currtTab = idx; // 更新目标Tab为当前Tab
		
		// With flag at 2, the first two switches to tab 0 only count it down, and from the third
		// on each switch to tab 0 sends the refresh broadcast. Other tabs neither decrement nor
		// broadcast.
		if(flag != 0&&idx==0){
			flag--;
		}else{
			if(currtTab==0){
				Intent intent =new Intent();
				intent.setAction("com.ralranor.autoparts.receiver.UpdateReceiver");
				fragmentActivity.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * 获取带切换动画的事务
	 */
	private FragmentTransaction obtainFragmentTransaction(int index){
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		// 按切换方向设置进入和退出动画
		if(index > currtTab){
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		}else{
			ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		return ft;
	}

}
