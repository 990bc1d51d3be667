/*
 * Shows the logged-in user's declaration history as a paged, pull-to-refresh list filtered by one
 * of three radio tabs. initView builds the list and adapter and fetches the first page. The
 * XListView listener then calls getData with either the newest known id (refresh) or the last
 * loaded id (load more). getData posts the user name, a status chosen from selectPosition, the
 * start id, the page size and the refresh flag, then merges the JSON reply into list, which the
 * adapter reads directly. Changing tabs clears list and fetches again from id "0".
 */
package com.ralranor.autoparts.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.mine.model.FreightDeclareData;
import com.ralranor.autoparts.mine.model.FreightDeclareData.FreightDeclare;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.MyHttpUtils.MyRequestCallBack;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.XListView;
import com.ralranor.autoparts.utils.XListView.IXListViewListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的申报历史
 * 
 */
public class MyHistoryActivity extends BaseActivity implements OnCheckedChangeListener {

	private XListView mListView;
	private String TAG = getClass().getSimpleName();
	private List<FreightDeclare> list;
	private BaseAdapter adapter;
	private RadioGroup mRadioGroup;
	private int[] mRadioButtonIds = { R.id.activity_history_text_success, R.id.activity_history_text_nopass, R.id.activity_history_text_fail };
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Index into mRadioButtonIds of the checked tab. getData maps it to the status it sends, and
	 * the adapter uses it to show or hide the comment button.
	 */
	private int selectPosition = 0;
	private String index;
	/**
	 * Page size sent as rows. It is also compared with the reply size to decide the flag passed to
	 * setLoadNodata.
	 */
	private String rows = Constants.queryItemNum;
	/**
	 * Id of the first row of the newest page received, used as the start id for a pull refresh; it
	 * starts at "0", the same value used for the first page.
	 */
	private String firstTimeFirstId = "0";
	/**
	 * Id of the last row in list, used as the start id for load more.
	 */
	private String lastId = "0";
	/**
	 * Set to "1" for a refresh and "0" for load more. It is sent to the server, and getData's own
	 * copy decides whether reply rows go before or after the current ones.
	 */
	private String isRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		// Every request reads the user name from Constants.userData.reData, so without a login the
		// screen closes before initView can call getData.
		if (Constants.userData == null || Constants.userData.reData == null) {// 未登录
			ToastUtils.toast(this, "请先登录");
			finish();
			return;
		}
		initView();
		initData();
	}

	private void initData() {
		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Asks for rows from the newest id already seen, flagged as a refresh so the reply
				// is placed ahead of the current rows.
				index = firstTimeFirstId;
				isRefresh = "1";
				getData(index, rows, isRefresh);
			}

			@Override
			public void onLoadMore() {
				// Continues from the oldest loaded row and appends the reply.
				index = lastId;
				isRefresh = "0";
				getData(index, rows, isRefresh);
			}
		});
	}

	@Override
	public void backAction(View v) {
		this.finish();
	}

	public void initView() {
		((TextView) findViewById(R.id.tv_top_center)).setText("历史申报");
		list = null;
		list = new ArrayList<FreightDeclare>();
		mListView = (XListView) findViewById(R.id.activity_history_listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mRadioGroup = (RadioGroup) findViewById(R.id.activity_history_radiogroup);
		mRadioGroup.setOnCheckedChangeListener(this);
		adapter = new MyHistoryAdapter();
		mListView.setAdapter(adapter);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.defaultimg).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// First page: start id "0" and not a refresh, so onSuccess records firstTimeFirstId from
		// the reply.
		getData("0", rows, "0");
	}

	/**
	 * startId and isRefresh are captured by the callback, so each reply is merged the way it was
	 * requested. The progress dialog shown here and both XListView spinners are cleared in onEnd.
	 */
	public void getData(final String startId, final String rows, final String isRefresh) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", Constants.userData.reData.getUserName());
		// Tab 0 sends status 3, tab 1 sends 1, and any other tab sends 4.
		if (selectPosition == 0) {
			params.addBodyParameter("status", "3");
		} else if (selectPosition == 1) {
			params.addBodyParameter("status", "1");
		} else {
			params.addBodyParameter("status", "4");
		}
		params.addBodyParameter("index", startId);
		params.addBodyParameter("rows", rows);
		params.addBodyParameter("isRefresh", isRefresh);
		params.addHeader(Constants.authorizationHeader[0], Constants.authorizationHeader[1]);
		ProgressDialogUtils.show(this);
		MyHttpUtils httpUtils = new MyHttpUtils();
		httpUtils.send(this, HttpMethod.POST, "http://autoparts.example:8000/queryFreightDeclareList.do", params, new MyRequestCallBack() {

			@Override
			public void onSuccess(Context mContext, ResponseInfo<String> responseInfo) {
				try {
					Gson gson = new Gson();
					FreightDeclareData data = gson.fromJson(responseInfo.result, FreightDeclareData.class);
					// The first row of a first page or a refresh becomes the start id for the next
					// refresh; an empty reply keeps the old value.
					if ((startId.equals("0") || isRefresh.equals("1")) && data.reData.size() > 0) {
						firstTimeFirstId = data.reData.get(0).getId();
					}
					// A refresh reply is placed before the existing rows: with old rows [c, d] and
					// reply [a, b], list becomes [a, b, c, d].
					if (isRefresh.equals("1")) {
						List<FreightDeclare> newList = new ArrayList<FreightDeclareData.FreightDeclare>();
						List<FreightDeclare> oldList = new ArrayList<FreightDeclareData.FreightDeclare>();
						newList.addAll(data.reData);
						oldList = list;
						list = null;
						list = new ArrayList<FreightDeclareData.FreightDeclare>();
						list.addAll(newList);
						list.addAll(oldList);
					} else {
						list.addAll(data.reData);
					}
					// lastId tracks the tail of the merged list, so after a refresh it still
					// points at the oldest loaded row.
					if (data.reData.size() < 1) {
						mListView.setLoadNodata(false);
					} else {
						mListView.setLoadNodata(true);
						lastId = list.get(list.size() - 1).getId();
					}
					// This call overrides the one above. A full page (reply size equals rows)
					// passes true, and a short or empty page passes false. For example, with rows
					// "10", a 10-row reply passes true and a 7-row reply passes false.
					if (rows.equals(data.reData.size() + "")) {
						mListView.setLoadNodata(true);
					} else {
						mListView.setLoadNodata(false);
					}
					adapter.notifyDataSetChanged();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onEnd(Context mContext) {
				mListView.stopLoadMore();
				mListView.stopRefresh();
				ProgressDialogUtils.dismiss(mContext);
			}
		});
	}

	/**
	 * An id that matches none of the tabs falls back to 0, the first tab.
	 */
	private int getItemIndex(int id) {
		for (int i = 0; i < mRadioButtonIds.length; i++) {
			if (mRadioButtonIds[i] == id) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		selectPosition = getItemIndex(mRadioGroup.getCheckedRadioButtonId());
		// Old rows are dropped and the screen cleared before the new tab's first page arrives, so
		// rows from two statuses never mix.
		list = null;
		list = new ArrayList<FreightDeclareData.FreightDeclare>();
		adapter.notifyDataSetChanged();
		mListView.setSelection(0);
		getData("0", rows, "0");
	}

	/**
	 * Reads the activity's list field on every call, so the new lists assigned by getData and
	 * onCheckedChanged are picked up at the next notifyDataSetChanged.
	 */
	class MyHistoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MyHistoryActivity.this).inflate(R.layout.activity_history_listview_item, null);
			}
			FreightDeclare itemData = list.get(position);
			TextView time = (TextView) AdapterViewHolderHelper.get(convertView, R.id.activity_history_listview_text_time);
			time.setText(itemData.getDeclareTime());
			TextView name = (TextView) AdapterViewHolderHelper.get(convertView, R.id.activity_history_listview_text_name);
			name.setText(itemData.getBusiName());
			ImageView img = (ImageView) AdapterViewHolderHelper.get(convertView, R.id.activity_history_listview_img);
			// The icon is fetched by the row's busiIcon id; a failed load shows the default
			// drawable.
			imageLoader.displayImage("http://autoparts.example:8000/affixDownload.do?affixId=" + itemData.getBusiIcon(), img, options);
			TextView tel = (TextView) AdapterViewHolderHelper.get(convertView, R.id.activity_history_listview_text_tel);
			tel.setText(itemData.getMobile());
			TextView money = (TextView) AdapterViewHolderHelper.get(convertView, R.id.activity_history_listview_money);
			money.setText(itemData.getAmount() + "元");
			TextView fahuotime = (TextView) AdapterViewHolderHelper.get(convertView, R.id.activity_history_listview_fahuotime);
			fahuotime.setText(itemData.getDeliverTime());
			TextView num = (TextView) AdapterViewHolderHelper.get(convertView, R.id.activity_history_listview_num);
			num.setText(itemData.getTicketNo() + "");
			View mViewTel = AdapterViewHolderHelper.get(convertView, R.id.activity_history_listview_tel);
			View mViewDianping = AdapterViewHolderHelper.get(convertView, R.id.activity_history_listview_dianping);
			// 仅第一个分类显示点评按钮
			if (selectPosition != 0) {
				mViewDianping.setVisibility(View.GONE);
			} else {
				mViewDianping.setVisibility(View.VISIBLE);
			}
			ImageView vip = (ImageView) AdapterViewHolderHelper.get(convertView, R.id.tv_img_vip);
			// A new listener is made on each bind so that a recycled row acts on its current
			// position, not the one it was first built for.
			ButtonOnclickListener clickListener = new ButtonOnclickListener(position);
			mViewTel.setOnClickListener(clickListener);
			mViewDianping.setOnClickListener(clickListener);
			MyDBUtils.getInstance().openDB(MyHistoryActivity.this);
			// busiType is parsed as an integer. A value of 1 hides the badge and uses a black
			// name; 2, 3 and 4 show vip1, vip2 and vip3 with a red name. Other numbers leave the
			// badge and colour as the recycled view had them.
			if (!TextUtils.isEmpty(itemData.getBusiType())) {
				int vipType = Integer.valueOf(itemData.getBusiType());
				switch (vipType) {
				case 1:
					vip.setVisibility(View.GONE);
					name.setTextColor(Color.BLACK);
					break;
				case 2:
					vip.setImageResource(R.drawable.vip1);
					vip.setVisibility(View.VISIBLE);
					name.setTextColor(Color.RED);
					break;
				case 3:
					vip.setImageResource(R.drawable.vip2);
					vip.setVisibility(View.VISIBLE);
					name.setTextColor(Color.RED);
					break;
				case 4:
					vip.setImageResource(R.drawable.vip3);
					vip.setVisibility(View.VISIBLE);
					name.setTextColor(Color.RED);
					break;
				}
			} else {
				vip.setVisibility(View.GONE);
				name.setTextColor(Color.BLACK);
			}
			return convertView;
		}

		class ButtonOnclickListener implements OnClickListener {
			int itemPosition;

			public ButtonOnclickListener(int itemPosition) {
				this.itemPosition = itemPosition;
			}

			@Override
			public void onClick(View v) {
				// The row is looked up in list at click time using the stored position.
				final FreightDeclare itemData = list.get(itemPosition);
				switch (v.getId()) {
				case R.id.activity_history_listview_tel:
					// Places the call at once using the row's telephone field, not the mobile
					// number shown in the row; ACTION_CALL needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + itemData.getTelephone()));
					startActivity(intent);
					break;
				case R.id.activity_history_listview_dianping:
					intent = new Intent(MyHistoryActivity.this, MyHistoryWriteCommentActivity.class);
					// Hands the whole entry over as a Serializable extra, which the comment screen
					// reads back under the same "data" key.
					intent.putExtra("data", itemData);
					startActivity(intent);
					break;
				}
			}
		}
	}
}
