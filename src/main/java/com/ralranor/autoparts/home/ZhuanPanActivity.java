/*
 * Spins a pointer image to a prize slot and shows the prize when it stops. A tap on the pointer
 * picks 5 to 10 full turns and asks getAngle for an angle inside a slot whose value equals
 * tagerValue. It then starts a rotation of turns times 360 plus that angle. When the rotation
 * ends, the listener maps the stored mAngle back to a slot index in lotteryStr and toasts the
 * prize. The isShow flag ignores taps until the current spin has ended.
 */
package com.ralranor.autoparts.home;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.R;

import java.util.Random;

public class ZhuanPanActivity extends BaseActivity {

	private ImageView pointIv;

	private String[] lotteryStr = { "一等奖", "二等奖", "三等奖", "三等奖", "二等奖",
			"三等奖", "三等奖", "三等奖" };

	private int[] values = new int[] { 1, 2, 3, 3, 2, 3, 3, 3 };

	private int minQuan = 5;
	private int maxQuan = 10;

	private int tagerValue;

	private static final long ONE_WHEEL_TIME = 500;

	private boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanpan);

		// 设置指针最终要指向的值
		setTagerValue(3);
		setupViews();

		// 设置抽奖的title
		TextView tv_top_center = (TextView) findViewById(R.id.tv_top_center);
		tv_top_center.setText("转盘抽奖");

		pointIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isShow) {
					isShow = true;
					pointIv.clearAnimation();
					// 转几圈
					int quan = (int) (Math.random() * (maxQuan - minQuan + 1) + minQuan);
					// 停在某个位置的角度
					mAngle = getAngle(getTagerValue());

					int jiaodu = quan * 360 + mAngle;
					System.out.println("jiaodu:" + jiaodu + "," + mAngle);

					RotateAnimation rotateAnimation = new RotateAnimation(0,
							jiaodu, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					// 圈数对应百分比
					double p = quan + 0.1 * mAngle / 360;
					System.out.println("quan " + p);
					long time = (long) (ONE_WHEEL_TIME * p);
					System.out.println("time:" + time);
					rotateAnimation.setDuration(time);
					rotateAnimation.setFillAfter(true);
					rotateAnimation.setInterpolator(ZhuanPanActivity.this,
							android.R.anim.accelerate_decelerate_interpolator);
					rotateAnimation.setAnimationListener(animationListener);
					pointIv.startAnimation(rotateAnimation);
				}
			}
		});
	}

	private int mAngle;

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			animation.cancel();
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			isShow = false;

			int div = 360 / values.length;
			// With 8 slots div is 45, so any angle from 95 to 129 returned by getAngle gives index
			// 2.
			String str = lotteryStr[mAngle / div];

			Toast.makeText(ZhuanPanActivity.this, str, Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * 得到位置为tagerValue的角度
	 * 
	 * @param tagerValue
	 *            最终要指向的位置
	 * @return 对应的角度，找不到时返回0
	 */
	public int getAngle(int tagerValue) {
		// 每一份的角度
		int div = 360 / values.length;
		// 随机一个位置,起始位置
		int qibu = new Random().nextInt(values.length);

		// The loop walks forward cyclically from a random start to the first slot holding
		// tagerValue, so among repeated values the start decides which slot is hit; a full lap
		// with no match returns 0. The returned angle stays at least 5 degrees inside slot i: with
		// div 45, nextInt(35)+5 gives 5 to 39, then 45*i is added.
		int count = 0;
		int i;
		// 从起始位置开始循环查找tagerValue所在的位置
		for (i = qibu; values[i] != tagerValue; i = (i + 1) % values.length) {
			count++;
			if (count >= values.length) {
				return 0;
			}
		}
		// 一个位置中随机
		return new Random().nextInt(div - 10) + 5 + div * i;
	}

	// get,set
	public int getTagerValue() {
		return tagerValue;
	}

	public void setTagerValue(int tagerValue) {
		this.tagerValue = tagerValue;
	}

	/**
	 * 设置指针图片
	 */
	private void setupViews() {
		pointIv = (ImageView) findViewById(R.id.point);
	}

}
