/*
 * Runs on its own Looper thread to fetch the latest data versions for every known site. Downloaded
 * sites ask with versionType "1" and their last update time, and the rest ask with "0". Each HTTP
 * answer, success or failure, is posted to UpdateDBHandler on this thread. The handler logs every
 * returned record and queues versionType 1 records for a zip download. setFlag counts answers;
 * after the last one it posts DOWNLOAD_INFO_UPDATE and starts a chain of zip downloads, one at a
 * time. Each finished zip is unzipped inside the DB cache directory and its files are applied
 * through MyDBUtils.updateDB.
 */
package com.ralranor.autoparts.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.entities.EntityUpdateData;
import com.ralranor.autoparts.notifier.Notifier;
import com.ralranor.autoparts.notifier.ObserveCode;
import com.ralranor.autoparts.utils.FileUtils;
import com.ralranor.autoparts.utils.JQUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.daoexample.tb_site;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

/**
 * 从线上请求最新下载列表信息的线程
 */
public class DownloadInfoUpdateThread extends Thread {
	private UpdateDBHandler handler;
	private static final int TO_PROCESS_DB = 100;
	private static final int TO_PROCESS_ZIP = 101;
	private Context context;
	/**
	 * Number of info requests answered so far; failures count too.
	 */
	private int completeFlag = 0;
	/**
	 * Number of info requests sent, one per downloaded or not-downloaded site.
	 */
	private int totalNum = 0;

	/**
	 * Holds the versionType 1 records awaiting a zip download. It is filled on the handler thread
	 * and popped by downloadZip.
	 */
	private LinkedList<EntityUpdateData.UpdateData> zipToDownloaadList = new LinkedList<EntityUpdateData.UpdateData>();

	public DownloadInfoUpdateThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		Looper.prepare();
		// The handler must exist before any request is sent, since the HTTP callbacks post to it.
		handler = new UpdateDBHandler(Looper.myLooper());
		// The database helper is set up before the two site queries below.
		MyDBUtils.getInstance().init(context);
		List<tb_site> downloaded = MyDBUtils.getInstance().getDownloaded(
				context);
		List<tb_site> notDownloaded = MyDBUtils.getInstance()
				.getNotDownloaded(context);
		// With no sites at all, no request is sent, setFlag never runs and DOWNLOAD_INFO_UPDATE is
		// not posted.
		totalNum = downloaded.size() + notDownloaded.size();
		for (tb_site site : downloaded) {
			requestSiteDownloadInfo(site.getSITE_ID(), "1",
					site.getUPDATED());
		}

		for (tb_site site : notDownloaded) {
			requestSiteDownloadInfo(site.getSITE_ID(), "0", null);
		}

		// Blocks here and dispatches handler messages for as long as this looper runs.
		Looper.loop();
		super.run();
	}

	private void requestSiteDownloadInfo(int siteID, String versionType,
			String startTime) {
		String url = "http://www.autoparts.example:8000/querySiteDataVersionList.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("versionType", versionType);
		params.addBodyParameter("siteId", siteID + "");
		// Dashes, spaces and colons are stripped, so a "yyyy-MM-dd HH:mm:ss" value is sent as
		// "yyyyMMddHHmmss".
		if (!TextUtils.isEmpty(startTime)) {
			params.addBodyParameter(
					"startTime",
					startTime.replace("-", "").replace(" ", "")
							.replace(":", ""));
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = new Message();
						msg.what = TO_PROCESS_DB;
						msg.obj = responseInfo.result;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request still produces a message, with a null obj, so
						// completeFlag keeps pace with totalNum.
						handler.sendEmptyMessage(TO_PROCESS_DB);
					}
				});
	}

	class UpdateDBHandler extends Handler {

		public UpdateDBHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case TO_PROCESS_DB:
				String result = (String) msg.obj;
				// A null or empty result (from a failed request) skips parsing but still falls
				// through to setFlag.
				if (!TextUtils.isEmpty(result)) {
					Gson gson = new Gson();
					EntityUpdateData updateData = gson.fromJson(result,
							EntityUpdateData.class);
					for (EntityUpdateData.UpdateData data : updateData.getReData()) {
						MyDBUtils.getInstance().saveDownloadLog(context, data);
						// Every record goes into the download log; only versionType 1 records also
						// get a zip download.
						if (data.getVersionType() == 1) {
							zipToDownloaadList.add(data);
						}
					}
				}
				setFlag();
				break;
			case TO_PROCESS_ZIP:
				try {
					final EntityUpdateData.UpdateData info = (EntityUpdateData.UpdateData) msg.obj;
					// The zip sits at cache/<exfileName> and is unzipped into a directory of the
					// same name without ".zip", e.g. a.zip into cache/a.
					final File zipFile = new File(FileUtils.getDBCachePath(context)
							+ "/" + info.getExfileName());
					final File unzipFileDir = new File(FileUtils.getDBCachePath(context)
							+ "/" + info.getExfileName().replace(".zip", ""));
					// A file name that resolves outside the cache directory, such as one
					// containing "../", stops processing of this message.
					if (!isInsideCacheDir(zipFile) || !isInsideCacheDir(unzipFileDir)) {
						break;
					}
					File[] files = JQUtils.unzip(zipFile,
							unzipFileDir.getAbsolutePath(),
							info.getDbPwd());
					
					// Each extracted file is applied separately. On either outcome the listener
					// deletes the zip and its directory; on failure it also reports the version id
					// and user name to the server.
					for (File file : files) {
						MyDBUtils
								.getInstance()
								.updateDB(context, file, info,
										new MyDBUtils.MySQLiteTransactionListener() {
											
											@Override
											public void onSuccess() {
												JQUtils.deleteFile(zipFile);
												JQUtils.deleteFile(unzipFileDir);
											}
											
											@Override
											public void onFailure() {
												JQUtils.deleteFile(zipFile);
												JQUtils.deleteFile(unzipFileDir);
												String url = "http://www.autoparts.example:8000/uploadFailSiteDataVersion.do";
												RequestParams params = new RequestParams();
												String username = null;
												if(UserInfoUtils.getUser() == null) {
													// With no logged-in user, a fixed placeholder name
													// is sent instead.
													username = "匿名";
												}else {
													username = UserInfoUtils.getUser().getUserName();
												}
												params.addBodyParameter("userName", username);
												params.addBodyParameter("versionIds", info.getSdVersionId() + "");
												params.addBodyParameter("errorInfo", "数据库操作不通过");
												new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
														new RequestCallBack<String>() {
															// The failure report's response is ignored either
															// way.
															@Override
															public void onSuccess(ResponseInfo<String> responseInfo) {
															}

															@Override
															public void onFailure(HttpException error, String msg) {
															}
														});
											}
										});
					}
					
				} catch (ZipException e) {
					// An unzip error is only printed, and the zip file is left in place.
					e.printStackTrace();
				} 
				break;
			}
		}
	}

	/**
	 * Shares the instance lock with downloadZip. With 3 sites, the third answer makes completeFlag
	 * equal totalNum, sends the notification and starts the first zip.
	 */
	private synchronized void setFlag() {
		completeFlag++;
		if (completeFlag == totalNum) {
			Notifier.getInstance().notifyObserver(ObserveCode.DOWNLOAD_INFO_UPDATE, null);
			// Only one download is started here; each download callback pops the next one.
			if (!zipToDownloaadList.isEmpty()) {
				downloadZip(zipToDownloaadList.pop());
			}
		}
	}

	private boolean isInsideCacheDir(File file) {
		try {
			String base = new File(FileUtils.getDBCachePath(context)).getCanonicalPath();
			// Adding the separator means the cache directory itself and a sibling such as cacheX
			// do not count as inside. An IOException counts as outside.
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Any record whose target path falls outside the cache directory is skipped, and the next
	 * queued one is tried at once.
	 */
	private synchronized void downloadZip(final EntityUpdateData.UpdateData info) {
		if (info != null) {
			if (!isInsideCacheDir(new File(FileUtils.getDBCachePath(context)
					+ "/" + info.getExfileName()))) {
				if (!zipToDownloaadList.isEmpty()) {
					downloadZip(zipToDownloaadList.pop());
				}
				return;
			}
			String url = "http://www.autoparts.example:8000/siteDataVersionDownload.do?versionId="
					+ info.getSdVersionId();
			new HttpUtils().download(
					url,
					FileUtils.getDBCachePath(context)
							+ "/" + info.getExfileName(), true, false,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// The zip is handed to the handler thread, so unzipping and database
							// updates run on this thread's looper.
							Message msg = new Message();
							msg.what = TO_PROCESS_ZIP;
							msg.obj = info;
							handler.sendMessage(msg);

							// The next download starts right after the message is posted, so it
							// overlaps with processing of the current zip.
							if (!zipToDownloaadList.isEmpty()) {
								downloadZip(zipToDownloaadList.pop());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed download is dropped without retry, and the chain moves on
							// to the next record.
							if (!zipToDownloaadList.isEmpty()) {
								downloadZip(zipToDownloaadList.pop());
							}
						}
					});
		}

	}

}
