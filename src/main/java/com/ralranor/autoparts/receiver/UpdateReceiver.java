/*
 * Checks the server for a newer app version and, if one is found, shows a system-level dialog that
 * downloads the package, verifies it and launches the installer. onReceive triggers update, whose
 * callback hands off to showUpdateDialog and then showUpdateDownDialog, and isSignedLikeThisApp
 * gates installation of the downloaded file. A static lock stops overlapping checks across
 * receiver instances and is released on the paths that end the flow. The last version offered is
 * stored in shared preferences so that automatic checks do not prompt for it again.
 */
package com.ralranor.autoparts.receiver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.ralranor.autoparts.entities.EntityUpdate;
import com.ralranor.autoparts.utils.JQUtils;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.SharedPreferencesObjectUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 应用升级
 * 
 * 
 */
public class UpdateReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.ralranor.autoparts.receiver.UpdateReceiver";
	private Context mContext;
	private boolean isOnclick = false;
	/**
	 * Static so it spans receiver instances. It is set by update and by the download button, and
	 * cleared on failure, when there is no newer version, on an exception, in the background, or
	 * when a dialog is dismissed.
	 */
	private static boolean lock = false;
	private EntityUpdate.Update updateData;
	/**
	 * Version name the user was last prompted for; it is read from shared preferences on each
	 * receive and written when the prompt is dismissed.
	 */
	private String lastVersion = "";
	private String spUpdateVersionName = "update-version";

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		// True when the user asked for the check, in which case it prompts even if that version
		// was already offered.
		isOnclick = intent.getBooleanExtra("isOnclick", false);
		lastVersion = (String) SharedPreferencesObjectUtils.getParam(mContext,
				spUpdateVersionName, "");
		if (JQUtils.isAppOnForeground(context)) {
			update();
		}

	}

	/**
	 * 更新版本，并添加遮罩以免重复更新
	 */
	private void update() {
		if (lock) {
			return;
		}
		lock = true;
		// 获取安装包版本
		String myCode = "";
		// If the version name can't be read, an empty version is sent.
		try {
			myCode = JQUtils.getVersionName(mContext);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		MyHttpUtils httpUtils = new MyHttpUtils();
		String url = "http://parts-server.example:8000//queryAppVersion.do";
		url += "?appVersion=" + myCode;

		httpUtils.send(mContext, HttpRequest.HttpMethod.POST, url, null, isOnclick,
				new MyHttpUtils.MyRequestCallBack() {

					@Override
					public void onSuccess(Context context,
							ResponseInfo<String> responseInfo) {
						try {
							Gson gson = new Gson();
							EntityUpdate data = gson.fromJson(
									responseInfo.result, EntityUpdate.class);
							updateData = data.getReData();
							if (data.getResult() == 0 && updateData != null) {
								// 查询是否有新版本，并弹出版本提示信息
								String newest = updateData.getAppVersionName();
								// Prompts when the server's version differs from the one last
								// offered, for example stored 2.0 against server 2.1, or on any
								// user-requested check; otherwise it just releases the lock.
								if (!newest.equals(lastVersion) || isOnclick) {
									showUpdateDialog();
								} else {
									lock=false;
								}
							} else {
								lock = false;
							}
						} catch (Exception e) {
							lock = false;
						}
						;
					}

					@Override
					public void onFailure(Context context, HttpException error,
							String msg, int flag) {
						super.onFailure(context, error, msg, flag);
						lock = false;
					}

					@Override
					public void onEnd(Context context) {
					}

				});

	}

	/**
	 * 弹出更新提示框
	 */
	private void showUpdateDialog() {
		if (updateData != null) {
			String message = "\u5df2\u6709\u65b0\u7248\u672c\uff1a\u793a\u4f8b\u5546\u5e97V"
					+ updateData.getAppVersionName() + "\uff0c\u662f\u5426\u66f4\u65b0\uff1f";
			String size = String.format("%.2f", updateData.getAppSize() / 1024 / 1024.0);
			// The dialog is only shown with the app in front. In the background the lock is
			// released and nothing is stored, so the next check offers the version again.
			if (!JQUtils.isBackground(mContext)) {
				showUpdateDownDialog(message, updateData.getAppPack(),
						updateData.getAppSize());
			} else {
				lock = false;
			}
		}
	}

	/**
	 * 显示更新提示框
	 * 
	 * @param msg
	 *            提示消息
	 * @param appPack
	 *            下载安装包名称key
	 * @param appSize
	 *            安装包大小
	 */
	private void showUpdateDownDialog(final String msg,
			final String appPack, final int appSize) {
		final ProgressDialog progress;

		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle("\u7248\u672c\u66f4\u65b0\u63d0\u793a");
		alert.setMessage(msg);
		progress = new ProgressDialog(mContext);
		alert.setPositiveButton("\u7acb\u5373\u66f4\u65b0", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Holds the lock during the download, and the progress dialog's dismiss listener
				// releases it when the download ends either way.
				lock = true;
				progress.setMessage("\u6b63\u5728\u4e0b\u8f7d\u66f4\u65b0...");
				// A system alert window lets the dialog show from a receiver context, which has no
				// activity window.
				progress.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progress.setCancelable(false);
				progress.show();
				progress.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						lock=false;
					}
				});
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.configSoTimeout(2000);
				httpUtils.configTimeout(2000);
				String url = "http://parts-server.example:8000/affixDownload.do";
				url += "?affixId=" + appPack;
				String target = mContext.getCacheDir().getAbsolutePath() + "/"
						+ appPack + ".apk";
				httpUtils.download(url, target, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
						true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {

								// A file that isn't this package signed with the same certificates
								// is deleted and never installed.
								if (!isSignedLikeThisApp(responseInfo.result
										.getAbsolutePath())) {
									responseInfo.result.delete();
									progress.dismiss();
									ToastUtils.toast(mContext, "\u4e0b\u8f7d\u5931\u8d25\uff01");
									return;
								}

								try {
									// Makes the file in the app's private cache readable by others
									// so the installer can open it.
									String command = "chmod 644 "
											+ responseInfo.result
													.getAbsolutePath();
									Runtime runtime = Runtime.getRuntime();
									runtime.exec(command);
								} catch (IOException e) {
									e.printStackTrace();
									progress.dismiss();
									ToastUtils.toast(mContext, "\u4e0b\u8f7d\u5931\u8d25\uff01");
									return;
								}

								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								// NEW_TASK is needed to start an activity from a non-activity
								// context.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setDataAndType(Uri
										.fromFile(responseInfo.result),
										"application/vnd.android.package-archive");
								mContext.startActivity(intent);

								ToastUtils.toast(mContext, "\u4e0b\u8f7d\u5df2\u5b8c\u6210");
								progress.dismiss();

							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
								// Converts bytes to a percentage; for example, 3,000,000 of
								// 6,000,000 gives 50. appSize comes from the server's answer, not
								// from total.
								progress.setProgress((int) (current * 100 / appSize));
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								progress.dismiss();
								ToastUtils.toast(mContext, "\u4e0b\u8f7d\u5931\u8d25\uff01");
							}
						});
			}
		});
		alert.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog dialog = alert.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Records the offered version whichever button closed the prompt, so later
				// automatic checks skip it.
				lock = false;
				SharedPreferencesObjectUtils.setParam(mContext,
						spUpdateVersionName,
						updateData.getAppVersionName());
			}
		});
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	/**
	 * 检查安装包是否与当前应用包名相同且签名一致
	 */
	private boolean isSignedLikeThisApp(String apkPath) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Rejects an archive that can't be parsed, one without signatures, or one for another
			// package name.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Compares the signatures as sets so order doesn't matter; for example, {A,B} against
			// {B,A} matches, but {A} against {A,B} does not.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

}
