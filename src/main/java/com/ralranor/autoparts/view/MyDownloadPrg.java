/*
 * Builds a download row from two layouts inflated into one FrameLayout, with methods that move it
 * between the not-started, downloading, paused and finished looks. It sets no click listeners
 * itself. Callers reach the download, pause and cancel buttons through the public fields and then
 * call the matching method here to update the row.
 */
package com.ralranor.autoparts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralranor.autoparts.R;

/**
 * 带进度条的下载行(TestActivity)：下层是数据信息，中层是进度条(ll_second_view)，上层是下载、暂停/继续、取消按钮
 */
public class MyDownloadPrg extends FrameLayout {

	/** 下载按钮 */
	public TextView download;
	/** 暂停/继续按钮 */
	public ImageView download_pause;
	/** 取消下载按钮 */
	public ImageView cancel_down;

	private TextView tv_province_name;
	private TextView tv_datasize;
	private TextView tv_is_downloading;
	private TextView tv_finish_pencent;
	private View ll_second_view;

	public MyDownloadPrg(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each inflate attaches its layout to this FrameLayout, item_download3 above
		// item_download1, and the lookups below search both.
		inflate(context, R.layout.item_download1, this);
		inflate(context, R.layout.item_download3, this);
		tv_province_name = (TextView) findViewById(R.id.tv_item_download1_province_name);
		tv_datasize = (TextView) findViewById(R.id.tv_item_download1_datasize);
		tv_is_downloading = (TextView) findViewById(R.id.tv_item_download1_is_downloading);
		tv_finish_pencent = (TextView) findViewById(R.id.tv_item_download1_finish_pencent);
		ll_second_view = findViewById(R.id.ll_second_view);
		download = (TextView) findViewById(R.id.tv_item_download3_download);
		download_pause = (ImageView) findViewById(R.id.iv_item_download3_pause);
		cancel_down = (ImageView) findViewById(R.id.iv_item_download3_cancel_down);
	}

	/**
	 * 显示名称、大小和完成百分比（context未用，控件在构造时已加载）
	 */
	public void SetData(Context context, String name, String size, String percent) {
		// Only the texts change; visibility is left to the state methods.
		tv_province_name.setText(name);
		tv_datasize.setText(size);
		tv_finish_pencent.setText(percent);
	}

	/**
	 * 进入下载状态：显示进度、暂停和取消，隐藏下载按钮
	 */
	public void setViewVisiable() {
		download.setVisibility(View.GONE);
		download_pause.setVisibility(View.VISIBLE);
		cancel_down.setVisibility(View.VISIBLE);
		ll_second_view.setVisibility(View.VISIBLE);
		tv_is_downloading.setText("正在下载");
		tv_is_downloading.setVisibility(View.VISIBLE);
		tv_finish_pencent.setVisibility(View.VISIBLE);
	}

	/**
	 * 取消下载：回到未下载状态，进度归零，暂停按钮恢复为暂停图标
	 */
	public void setViewInvisiable() {
		// Resetting the bar through changeSecViewWid also sets the percent text back to 0%.
		changeSecViewWid(0);
		// The icon is restored so a download that was paused and then cancelled starts again with
		// the pause icon.
		download_pause.setImageResource(android.R.drawable.ic_media_pause);
		download.setVisibility(View.VISIBLE);
		download_pause.setVisibility(View.GONE);
		cancel_down.setVisibility(View.GONE);
		ll_second_view.setVisibility(View.GONE);
		tv_is_downloading.setVisibility(View.GONE);
		tv_finish_pencent.setVisibility(View.GONE);
	}

	/**
	 * 进度条宽度按百分比(0到100)
	 */
	public void changeSecViewWid(int progress) {
		// The bar's parent must be a LinearLayout for this cast. Example: progress 25 gives weight
		// 25 and the text 25%.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_second_view.getLayoutParams();
		lp.weight = progress;
		ll_second_view.setLayoutParams(lp);
		tv_finish_pencent.setText(progress + "%");
	}

	/**
	 * isPause为true表示这次点击是暂停，按钮换成继续图标；否则是继续下载，换回暂停图标
	 */
	public void changeBackgroundResource(boolean isPause) {
		if (isPause) {
			download_pause.setImageResource(R.drawable.continue1);
			tv_is_downloading.setText("已暂停");
		} else {
			download_pause.setImageResource(android.R.drawable.ic_media_pause);
			tv_is_downloading.setText("正在下载");
		}
	}

	/**
	 * 下载完成：进度满，隐藏暂停和取消
	 */
	public void finishDoUiUpdate() {
		// The download button is not touched here; it stays hidden after setViewVisiable until
		// setViewInvisiable shows it.
		changeSecViewWid(100);
		tv_is_downloading.setText("下载完成");
		download_pause.setVisibility(View.GONE);
		cancel_down.setVisibility(View.GONE);
	}
}
