/*
 * Shows the screen for picking a city from downloaded site data. One list holds downloaded
 * provinces, each expanding to its cities. A second list holds data packages that can still be
 * downloaded. Both lists are filled from the local database at start. They are reloaded whenever
 * the Notifier reports DOWNLOAD_INFO_UPDATE or DB_DOWNLOAD_COMPLETE. Tapping a city stores it as
 * the selected city, looks up its table suffix and opens HomeActivity.
 */
package com.ralranor.autoparts.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.notifier.IObserver;
import com.ralranor.autoparts.notifier.Notifier;
import com.ralranor.autoparts.notifier.ObserveCode;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.SharedPreferencesObjectUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.ralranor.autoparts.view.AbsoluteExpandableListView;
import com.ralranor.autoparts.view.AbsoluteListView;
import com.ralranor.autoparts.view.DownloadView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import de.greenrobot.daoexample.tb_downLoadData_log;
import de.greenrobot.daoexample.tb_site;
import de.greenrobot.daoexample.tb_sitedata_tables;

import java.util.List;

public class DownloadActivity extends BaseActivity implements IObserver {

	private NotDownloadedListAdapter mNotDownloadedAdapter;
	private DownloadedExpanableListAdapter mDownloadedAdapter;

	private AbsoluteExpandableListView mDownloadedListView;
	private AbsoluteListView mNotDownloadedListView;
	/**
	 * True only when the download log was null or empty at creation; then the progress dialog is
	 * shown here and dismissed on the first DOWNLOAD_INFO_UPDATE.
	 */
	private boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		// Each registration here has a matching removeObserver in onDestroy for the same code.
		Notifier.getInstance().addObserver(this, ObserveCode.DOWNLOAD_INFO_UPDATE);
		Notifier.getInstance().addObserver(this, ObserveCode.DB_DOWNLOAD_COMPLETE);
		initView();
		// Result code 100 is set before anything else, so the caller gets it however this screen
		// is closed.
		setResult(100);
		List<tb_downLoadData_log> logs = MyDBUtils.getInstance().getDownloadLog(
				this);
		isFirst = logs == null || logs.size() <= 0 ? true : false;
		if(isFirst) {
			ProgressDialogUtils.show(this);
		}
	}

	private void initView() {
		findViewById(R.id.tv_cancle_select_place).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Leaving through this button needs a selected city; without one a toast
						// is shown and the screen stays open.
						if (UserInfoUtils.getSelectCityData() == null) {
							ToastUtils.toast(DownloadActivity.this,
									"请选择一个城市");
						} else {
							Intent intent = new Intent(DownloadActivity.this,
									HomeActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});

		mDownloadedListView = (AbsoluteExpandableListView) findViewById(R.id.lv_place);
		mDownloadedListView.setGroupIndicator(null);
		mDownloadedAdapter = new DownloadedExpanableListAdapter(this);
		mDownloadedListView.setAdapter(mDownloadedAdapter);
		mDownloadedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child is a city site that belongs to the tapped province group.
				tb_site item = mDownloadedAdapter.getChild(groupPosition,
						childPosition);
				// The city is saved both to shared preferences under "city" and to the in-memory
				// UserInfoUtils copy.
				SharedPreferencesObjectUtils.saveObject(DownloadActivity.this,
						"city", item);
				UserInfoUtils.setSelectCityData(item);
				// Any failure in the suffix lookup is only printed, including a null row from
				// findFirst. The previous suffix then stays in UserInfoUtils and HomeActivity is
				// still opened.
				try {
					DbUtils db = MyDBUtils.getInstance().openDB(
							DownloadActivity.this);
					tb_sitedata_tables busicate_rel = db
							.findFirst(Selector
									.from(tb_sitedata_tables.class)
									.where("SITE_ID", "=",
											item.getSITE_ID()));
					String lastStr = busicate_rel.getSUFFIX();
					UserInfoUtils.setLastStr(lastStr);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				startActivity(new Intent(DownloadActivity.this,
						HomeActivity.class));
				// Returning false tells the list view this listener did not consume the click.
				return false;
			}

		});

		mNotDownloadedListView = (AbsoluteListView) findViewById(R.id.lv_download_places);
		mNotDownloadedAdapter = new NotDownloadedListAdapter(this);
		mNotDownloadedListView.setAdapter(mNotDownloadedAdapter);

		// Both adapters read the local database at once; the notifications below refresh them
		// later.
		mDownloadedAdapter.loadData();
		mNotDownloadedAdapter.loadData();
	}

	@Override
	public void notified(final String observeCode, final Object more) {
		// Notifications can come from the update thread's looper, and the adapters redraw views,
		// so the work is moved onto the UI thread.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (ObserveCode.DOWNLOAD_INFO_UPDATE.equals(observeCode)) {
					mDownloadedAdapter.loadData();
					mNotDownloadedAdapter.loadData();
					// The dialog is dismissed only when onCreate showed it.
					if(isFirst) {
						ProgressDialogUtils.dismiss(DownloadActivity.this);
					}
				}

				if (ObserveCode.DB_DOWNLOAD_COMPLETE.equals(observeCode)) {
					// On success more is the string "success"; otherwise it must be the
					// DownloadView of the failed row, because the else branch casts it.
					if ("success".equals(more)) {
						mDownloadedAdapter.loadData();
						mNotDownloadedAdapter.loadData();
						// 收起所有的二级菜单
						for (int i = 0; i < mDownloadedAdapter.getGroupCount(); i++) {
							mDownloadedListView.collapseGroup(i);
						}
					} else {
						ToastUtils.toast(DownloadActivity.this,
								"下载失败，请重新下载");
						((DownloadView) more).setDownloadFail();
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both codes registered in onCreate are removed here.
		Notifier.getInstance().removeObserver(this, ObserveCode.DOWNLOAD_INFO_UPDATE);
		Notifier.getInstance().removeObserver(this, ObserveCode.DB_DOWNLOAD_COMPLETE);
	}

}
