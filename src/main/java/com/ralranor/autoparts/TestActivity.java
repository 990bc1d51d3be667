/*
 * Runs a resumable HTTP download to a fixed file on external storage and drives a MyDownloadPrg
 * view from its progress. The start, pause/resume and cancel buttons share the http client, the
 * current HttpHandler, the percent in progcess and the isPause flag. The percent is saved under
 * current_percet when the download is paused and on destroy. onCreate reads it back so that a
 * half-finished download shows as paused, and resuming starts a new request that continues the
 * partial file.
 */
package com.ralranor.autoparts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralranor.autoparts.connectus.NeiceActivity;
import com.ralranor.autoparts.utils.JQUtils;
import com.ralranor.autoparts.utils.SharedPreferencesObjectUtils;
import com.ralranor.autoparts.view.MyDownloadPrg;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class TestActivity extends BaseActivity {
	private HttpUtils http;
	private HttpHandler handler;
	private int progcess;
	/**
	 * True while downloading or idle, false while paused. The pause button reads it to choose
	 * between cancelling and restarting.
	 */
	private boolean isPause = true;
	private String dbFilePath = "/sdcard/dbfiles/a1.mp4";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		final MyDownloadPrg downloadView = (MyDownloadPrg) findViewById(R.id.my_download);
		downloadView.SetData(TestActivity.this, "江西", "50M", "0%");
		Integer savedPercent = (Integer) SharedPreferencesObjectUtils
				.readObject(TestActivity.this, "current_percet");
		// A saved non-zero percent puts the view into its paused state, so the next tap on the
		// pause button restarts the download instead of cancelling it.
		if (savedPercent != null) {
			progcess = savedPercent;
			if (progcess != 0) {
				downloadView.setViewVisiable();
				isPause = false;
				downloadView.download_pause.setImageResource(R.drawable.continue1);
				downloadView.changeSecViewWid(progcess);
			}
		}
		downloadView.download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadView.setViewVisiable();
				if (http == null) {
					http = new HttpUtils();
				}
				String downloadUrl = "http://203.0.113.10:32812/resources/videos/minion_02.mp4";

				handler = http.download(downloadUrl, // 下载的地址
						dbFilePath, // 下载后保存到本地的地址
						true, // 设置是否支持断点续传，如果为true，如果从该文件中发现有已经下载的数据，则会继续下载。
						// 服务器不支持或者该参数为false则逻辑回到0开始重新下载
						true, // 服务器支持文件名从响应头中获取，那么最终下载后的file的名就是响应重的文件名
						new RequestCallBack<File>() { // 中间的各种状态的回调接口

							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								// 下载成功完成
								downloadView.finishDoUiUpdate();

							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}

							// total为文件总大小，current为已下载大小
							// isUploading 是否是上传的，false就是下载的
							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
								// Percent done as an integer. For 25 MB of 50 MB, 25*100/50 gives
								// 50; multiplying before dividing keeps the precision that integer
								// division would otherwise lose.
								progcess = (int) (current * 100 / total);
								downloadView.changeSecViewWid(progcess);

							}
						});
			}
		});

		downloadView.download_pause
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The icon is switched using the old flag value, before the flag flips
						// below.
						downloadView.changeBackgroundResource(isPause);
						if (isPause) {
							isPause = false; // 暂停状态
							try {
								// Cancelling keeps the partial file, so the resumed request below
								// continues from the bytes already written. Any exception here is
								// only printed.
								handler.cancel();
								SharedPreferencesObjectUtils.saveObject(TestActivity.this,
										"current_percet", progcess);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							isPause = true; // 未暂停
							if (http == null) {
								http = new HttpUtils();
							}
							String downloadUrl = "http://203.0.113.10:32812/resources/videos/minion_02.mp4";
							// A fresh HttpHandler replaces the cancelled one, so later pause and
							// cancel taps act on this request.
							handler = http.download(downloadUrl, // 下载的地址
									dbFilePath, // 下载后保存到本地的地址
									true, // 设置是否支持断点续传，如果为true，如果从该文件中发现有已经下载的数据，则会继续下载。
									// 服务器不支持或者该参数为false则逻辑回到0开始重新下载
									true, // 服务器支持文件名从响应头中获取，那么最终下载后的file的名就是响应重的文件名
									new RequestCallBack<File>() { // 中间的各种状态的回调接口

										@Override
										public void onSuccess(
												ResponseInfo<File> arg0) {
											// 下载成功完成
											downloadView.finishDoUiUpdate();
										}

										@Override
										public void onFailure(
												HttpException arg0, String arg1) {

										}

										// total为文件总大小，current为已下载大小
										// isUploading 是否是上传的，false就是下载的
										@Override
										public void onLoading(long total,
												long current,
												boolean isUploading) {
											super.onLoading(total, current,
													isUploading);
											progcess = (int) (current * 100 / total);
											downloadView
													.changeSecViewWid(progcess);

										}
									});
						}

					}
				});
		downloadView.cancel_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Deletes the partial file and resets the progress and the flag, so the next
					// start downloads from the beginning and onDestroy saves 0.
					File file = new File(dbFilePath);
					JQUtils.deleteFile(file);
					progcess = 0;
					downloadView.setViewInvisiable();
					if (handler != null)
						handler.cancel();
					isPause = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		findViewById(R.id.chuangeUI).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TestActivity.this, NeiceActivity.class);
						startActivity(intent);
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the transfer and stores the latest percent, which onCreate reads back on the next
		// visit.
		if (handler != null)
			handler.cancel();
		SharedPreferencesObjectUtils.saveObject(TestActivity.this,
				"current_percet", progcess);
		System.out.println("销毁了！！！！！！！！！！！！！！！！！！！！！！！！！");

	}
}
