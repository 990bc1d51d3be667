/*
 * Lists download-log entries that are not yet downloaded, one DownloadView row each, with start,
 * resume, pause and cancel buttons. Starting downloads the version file into the DB cache as
 * site_db_<site id>.db and shows progress on the row. On success the file is applied to the local
 * database through MyDBUtils.updateDB on a new thread. The isDownloading flag lets one download
 * run at a time across all rows, and downloadHandler keeps its handle. Rows are recycled, so
 * callbacks draw only while the row still shows the same site.
 */
package com.ralranor.autoparts.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralranor.autoparts.R;
import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.utils.FileUtils;
import com.ralranor.autoparts.utils.JQUtils;
import com.ralranor.autoparts.utils.ToastUtil;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.view.DownloadView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.daoexample.tb_downLoadData_log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotDownloadedListAdapter extends BaseAdapter {

	private List<tb_downLoadData_log> mNotDownLoadedSite = new ArrayList<tb_downLoadData_log>();
	/**
	 * Set by downloadDBFile; pause and cancel act on whichever download was started last.
	 */
	private HttpHandler<File> downloadHandler;
	private Context context;
	/**
	 * Shared by every row: true from the start of a download until its database update, failure or
	 * non-pause cancel.
	 */
	private boolean isDownloading = false;
	/**
	 * Tells onCancelled whether the cancel was a pause, which keeps isDownloading set, or a real
	 * cancel.
	 */
	private boolean isPause = false;

	public NotDownloadedListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the whole list with a fresh database read and redraws.
	 */
	public void loadData() {
		mNotDownLoadedSite = MyDBUtils.getInstance().getNotDownloadedLog(
				context);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNotDownLoadedSite.size();
	}

	@Override
	public tb_downLoadData_log getItem(int position) {
		return mNotDownLoadedSite.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_download, null);
			holder = new ViewHolder();
			holder.downloadView = (DownloadView) convertView
					.findViewById(R.id.download_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final tb_downLoadData_log item = getItem(position);

		final DownloadView downloadView = holder.downloadView;
		downloadView.setData(item.getCreateTime(), item.getFileSize());
		// The site id tag lets isShowing detect rows that were recycled for another entry.
		downloadView.setTag(item.getSite_id());
		downloadView
				.setOnButtonClickListner(new DownloadView.OnButtonClickListner() {

					@Override
					public void onStartClick(View v) {
						isPause = true;
						// A start while another download runs is refused, and the row is shown as
						// failed.
						if (isDownloading) {
							ToastUtil.showToast(context, "当前有下载任务正在下载，请稍等");
							downloadView.setDownloadFail();
						}else {
							downloadDBFile(item, downloadView);
						}
					}

					@Override
					public void onResumeClick(View v) {
						isPause = false;
						// Resume skips the isDownloading check and restarts the download to the
						// same target file.
						downloadDBFile(item, downloadView);
					}

					@Override
					public void onPauseClick(View v) {
						isPause = true;
						// isPause was set just before, so onCancelled keeps isDownloading true and
						// other rows stay blocked.
						downloadHandler.cancel();
					}

					@Override
					public void onCancelClick(View v) {
						isPause = false;
						downloadHandler.cancel();
						// A real cancel also removes the partly downloaded file.
						JQUtils.deleteFile(new File(FileUtils.getDBCachePath(context)
								+ "/site_db_" + item.getSite_id() + ".db"));
					}
				});

		return convertView;
	}

	private void downloadDBFile(final tb_downLoadData_log info,
			final DownloadView downloadView) {
		isDownloading = true;
		String url = "http://www.autoparts.example:8000/siteDataVersionDownload.do?versionId="
				+ info.getSdVersionId();
		// The target for site 7 is <DB cache>/site_db_7.db; cancel and failure delete this same
		// path.
		downloadHandler = new HttpUtils()
				.download(
						url,
						FileUtils.getDBCachePath(context)
								+ "/site_db_" + info.getSite_id() + ".db",
						true, false, new RequestCallBack<File>() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								if (isShowing(downloadView, info))
									downloadView.setDownloadComplete();
								// The database update runs off the main thread, and isDownloading
								// is cleared only when it ends, whether it succeeds or fails.
								new Thread(new Runnable() {

									@Override
									public void run() {
										MyDBUtils
												.getInstance()
												.updateDB(
														context,
														info,
														downloadView,
														new MyDBUtils.MySQLiteTransactionListener() {
															@Override
															public void onSuccess() {
																isDownloading = false;
															}

															@Override
															public void onFailure() {
																isDownloading = false;
															}
														});
									}
								}).start();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A failed download frees the slot and removes the partial file
								// before the row is marked failed.
								isDownloading = false;
								ToastUtils.toast(context, "下载失败，请重新下载");
								JQUtils.deleteFile(new File(FileUtils.getDBCachePath(context)
										+ "/site_db_" + info.getSite_id() + ".db"));
								if (isShowing(downloadView, info))
									downloadView.setDownloadFail();
							}

							@Override
							public void onCancelled() {
								super.onCancelled();
								// After a pause the flag stays set, so no other row can start
								// until resume or cancel.
								if(!isPause)
								isDownloading = false;
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
								// Computed in long before the int cast, e.g. current 512 of total
								// 2048 gives 51200 / 2048 = 25 percent.
								System.out.println(current * 100 / total);
								if (isShowing(downloadView, info))
									downloadView
											.setProgress((int) (current * 100 / total));
							}

						});
	}

	/**
	 * 列表复用的行可能已显示别的数据包，只在行仍显示该数据包时画下载状态
	 */
	private boolean isShowing(DownloadView downloadView, tb_downLoadData_log info) {
		// The site id is boxed and compared with the tag getView set; a row since rebound to
		// another site holds a different id and yields false.
		return Integer.valueOf(info.getSite_id()).equals(downloadView.getTag());
	}

	class ViewHolder {
		public DownloadView downloadView;
	}

}
