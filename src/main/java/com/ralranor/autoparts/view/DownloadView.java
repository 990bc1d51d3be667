/*
 * Builds one download row by stacking three inflated layouts in a FrameLayout and switching their
 * visibility among the not-started, downloading, paused and finished looks. Button taps change the
 * look first and then call the matching OnButtonClickListner method. The owner reports progress,
 * completion or failure back through setProgress, setDownloadComplete and setDownloadFail.
 */
package com.ralranor.autoparts.view;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralranor.autoparts.R;

/**
 * 未下载数据包列表的一行：下面一层是数据包信息，中间一层是下载进度条，上面一层是下载、暂停、继续、取消按钮
 */
public class DownloadView extends FrameLayout implements View.OnClickListener {

	private TextView provinceNameTv;
	private TextView fileSizeTv;
	private TextView downloadingTv;
	private TextView percentTv;
	/** 进度条，宽度按百分比(layout_weight，总和100) */
	private View progressView;
	private View downloadTv;
	private View pauseBtn;
	private View resumeBtn;
	private View cancelIv;
	private OnButtonClickListner listener;

	public DownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layouts are added bottom, middle, top; a FrameLayout draws later children above
		// earlier ones, so the buttons stay above the bar.
		addView(inflater.inflate(R.layout.view_download_bottom, this, false));
		ViewGroup mid = (ViewGroup) inflater.inflate(R.layout.view_download_mid, this, false);
		addView(mid);
		addView(inflater.inflate(R.layout.view_download_top, this, false));
		// The bar is the middle layout's first child; setProgress casts its params to
		// LinearLayout.LayoutParams, so that layout's root must be a LinearLayout.
		progressView = mid.getChildAt(0);
		provinceNameTv = (TextView) findViewById(R.id.province_name_tv);
		fileSizeTv = (TextView) findViewById(R.id.file_size_tv);
		downloadingTv = (TextView) findViewById(R.id.downloading_tv);
		percentTv = (TextView) findViewById(R.id.percent_tv);
		downloadTv = findViewById(R.id.download_tv);
		pauseBtn = findViewById(R.id.pause_btn);
		resumeBtn = findViewById(R.id.resume_btn);
		cancelIv = findViewById(R.id.cancel_iv);
		downloadTv.setOnClickListener(this);
		pauseBtn.setOnClickListener(this);
		resumeBtn.setOnClickListener(this);
		cancelIv.setOnClickListener(this);
	}

	/**
	 * 显示数据包的生成时间和大小(字节)，行回到未下载的样子(列表复用的行可能是别的数据包的)
	 */
	public void setData(String createTime, int fileSize) {
		provinceNameTv.setText(createTime);
		// fileSize is a byte count, shown with size units by Formatter.
		fileSizeTv.setText(Formatter.formatFileSize(getContext(), fileSize));
		setDownloadFail();
	}

	public void setOnButtonClickListner(OnButtonClickListner listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == downloadTv) {
			showDownloading();
			// The listener is called without a null check, so it must be set before the buttons
			// can be tapped.
			listener.onStartClick(v);
		} else if (v == pauseBtn) {
			// Pausing swaps the pause button for resume and keeps the bar and the cancel button
			// visible.
			pauseBtn.setVisibility(View.GONE);
			resumeBtn.setVisibility(View.VISIBLE);
			downloadingTv.setText("已暂停");
			listener.onPauseClick(v);
		} else if (v == resumeBtn) {
			showDownloading();
			listener.onResumeClick(v);
		} else if (v == cancelIv) {
			setDownloadFail();
			listener.onCancelClick(v);
		}
	}

	/**
	 * 下载进度，0到100
	 */
	public void setProgress(int percent) {
		percentTv.setText(percent + "%");
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) progressView.getLayoutParams();
		// Example: percent 40 sets the bar's weight to 40, so with weights totalling 100 the bar
		// fills 40% of the row; the value is not clamped to 0 to 100.
		lp.weight = percent;
		progressView.setLayoutParams(lp);
	}

	/**
	 * 下载完成，不再能暂停或取消
	 */
	public void setDownloadComplete() {
		setProgress(100);
		downloadingTv.setText("下载完成");
		pauseBtn.setVisibility(View.GONE);
		resumeBtn.setVisibility(View.GONE);
		cancelIv.setVisibility(View.GONE);
	}

	/**
	 * 下载失败或取消，回到未下载的样子
	 */
	public void setDownloadFail() {
		setProgress(0);
		// Only this method, called directly or through setData, makes the download button visible
		// again.
		downloadTv.setVisibility(View.VISIBLE);
		pauseBtn.setVisibility(View.GONE);
		resumeBtn.setVisibility(View.GONE);
		cancelIv.setVisibility(View.GONE);
		downloadingTv.setVisibility(View.GONE);
		percentTv.setVisibility(View.GONE);
	}

	private void showDownloading() {
		downloadTv.setVisibility(View.GONE);
		resumeBtn.setVisibility(View.GONE);
		pauseBtn.setVisibility(View.VISIBLE);
		cancelIv.setVisibility(View.VISIBLE);
		// Resuming also passes here, so the paused text goes back to the downloading text.
		downloadingTv.setText("正在下载");
		downloadingTv.setVisibility(View.VISIBLE);
		percentTv.setVisibility(View.VISIBLE);
	}

	public interface OnButtonClickListner {
		void onStartClick(View v);

		void onPauseClick(View v);

		void onResumeClick(View v);

		void onCancelClick(View v);
	}
}
