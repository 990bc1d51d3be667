/*
 * Lists a seller's orders in a pull-to-refresh list split across three tabs, and lets the seller
 * accept or reject orders from the first tab. The selected tab index becomes the orderStatus of
 * every list request (index + 1). getData posts the request, parses the reply and merges the
 * orders into the shared list field, which the inner adapter reads for every row. Paging uses
 * firstTimeFirstId, the id of the top order, for pull-to-refresh and lastId, the id of the bottom
 * order, for load-more. Switching tabs or confirming an order empties the list and reloads from
 * index "0".
 */
package com.ralranor.autoparts.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.mine.model.BusiOrderData;
import com.ralranor.autoparts.mine.model.ResponseBaseData;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.ralranor.autoparts.utils.XListView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class SellerManageOrderFragment extends Fragment implements View.OnClickListener {
	private View layout;
	private XListView mListView;
	String TAG = getClass().getSimpleName();
	private BaseAdapter adapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Backing store for the adapter, which reads this field on every call. It is replaced rather
	 * than cleared in several places, so each replacement must be followed by
	 * notifyDataSetChanged.
	 */
	private List<BusiOrderData.BusiOrder> list;

	private View[] mTabs;// 跟标签有关
	/**
	 * Ranges over 0..2, matching mTabs. The adapter shows the accept and reject buttons only while
	 * this is 0.
	 */
	private int selectPosition = 0; // 处理第几个侧页

	// 下拉刷新时携带的参数
	private String rows = Constants.queryItemNum;
	private String index; // 请求时传递的起始Id
	private String isRefresh; // 下拉刷新时使用 非下拉刷新为 0; 下拉刷新为1
	/**
	 * "0" means no top id is known yet. It is set only when a first load or a refresh returns at
	 * least one order.
	 */
	private String firstTimeFirstId = "0"; // 由于下拉刷新,刷新后第一条的iD
	/**
	 * Updated only by non-refresh loads, or by a refresh that started from index "0".
	 */
	private String lastId = "0"; // 刷新结束时,记录数组最后一条Id 用于上拉加载更多

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.activity_sellermanage_order, null);
		list = null;
		list = new ArrayList<BusiOrderData.BusiOrder>();
		initView();
		// initView must run first, because initData attaches the listener to the mListView that
		// initView looks up.
		initData();

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData() {
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() { // 下拉刷新
				// The top order's id is sent with isRefresh "1", so the reply is treated as newer
				// orders and prepended.
				index = firstTimeFirstId;
				isRefresh = "1";
				getData(index, rows, isRefresh);
			}

			@Override
			public void onLoadMore() { // 上拉加载更多
				// The bottom order's id is sent with isRefresh "0", so the reply is appended below
				// the current rows.
				index = lastId;
				isRefresh = "0";
				getData(index, rows, isRefresh);
			}
		});
	}

	public void backAction(View v) {
		getActivity().finish();
	}

	private void initView() {

		TextView mTvTopCenter = (TextView) layout.findViewById(R.id.tv_top_center);
		mTvTopCenter.setText("用户名");

		TextView mTvRight = (TextView) layout.findViewById(R.id.tv_top_right);

		// 获取列表控件
		mListView = (XListView) layout.findViewById(R.id.activity_sellermanage_order_listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		// 获取标签组
		mTabs = new View[3];
		mTabs[0] = layout.findViewById(R.id.activity_sellermanage_order_tab1);
		mTabs[1] = layout.findViewById(R.id.activity_sellermanage_order_tab2);
		mTabs[2] = layout.findViewById(R.id.activity_sellermanage_order_tab3);

		// 标签标听器
		for (View v : mTabs) {
			v.setOnClickListener(this);
		}
		// This matches selectPosition's starting value of 0, so the highlighted tab and the
		// requested status agree.
		setTabIndex(0);

		adapter = new MySellerOrderAdapter();
		mListView.setAdapter(adapter);

		// 初始化 UIL 首次必须设置
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, and it is initialised again each time this view
		// is created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.defaultimg)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// First page of the default tab: index "0" without the refresh flag.
		getData("0", rows, "0");

	}

	private void setTabIndex(int index) {
		resetAll();
		mTabs[index].setSelected(true);
	}

	@Override
	public void onClick(View view) {
		// 刷新选中的标签
		selectPosition = getItemIndex(view);
		setTabIndex(selectPosition);

		// 将列表重置为空
		list = null;
		// The old rows are dropped before the request, so orders from the previous tab never show
		// under the new one.
		list = new ArrayList<BusiOrderData.BusiOrder>();
		adapter.notifyDataSetChanged();

		// 将列表滚动到最上面
		mListView.setSelection(0);

		firstTimeFirstId = "0";
		// Both paging ids go back to "0" so the next refresh or load-more cannot reuse ids from
		// the previous tab.
		lastId = "0";

		getData("0", rows, "0");

	}

	// startIndex 起始Id, rows 获取数量, isRefresh 是否下拉刷新
	private void getData(final String startIndex, final String rows, final String isRefresh) {
		RequestParams params = new RequestParams();
		// The tab index is shifted by one, so tab 0 sends "1" and tab 2 sends "3".
		params.addBodyParameter("orderStatus", String.valueOf(selectPosition + 1));
		// busiId is read from Constants.userData here, while sendData reads it from UserInfoUtils.
		params.addBodyParameter("busiId", String.valueOf(Constants.userData.reData.data.getBusiId()));
		params.addBodyParameter("index", startIndex); // 上次获取的id
		params.addBodyParameter("rows", rows);
		params.addBodyParameter("isRefresh", isRefresh);
		params.addHeader(Constants.authorizationHeader[0], Constants.authorizationHeader[1]);
		// The dialog shown here is dismissed in onEnd, whatever the outcome.
		ProgressDialogUtils.show(getActivity());
		MyHttpUtils httpUtils = new MyHttpUtils();
		httpUtils.send(getActivity(), HttpRequest.HttpMethod.POST, "http://www.shop.example:8000/getBusiOrderList.do", params,
				new MyHttpUtils.MyRequestCallBack() {

					@Override
					public void onSuccess(Context context, ResponseInfo<String> responseInfo) {

						try {
							Gson gson = new Gson();
							BusiOrderData data = new BusiOrderData();
							// 解析数据
							data = gson.fromJson(responseInfo.result, BusiOrderData.class);

							// 记录首次加载或下拉刷新后的第一条Id
							if ((startIndex.equals("0") || isRefresh.equals("1")) && data.reData.size() > 0) {
								// For example, a first load from "0" that returns ten orders
								// stores the first order's id. An empty reply keeps the previous
								// value.
								firstTimeFirstId = data.reData.get(0).getId();
							}

							// 刷新时的下一部操作
							if (isRefresh.equals("1")) { // 刷新数据时用的.将数据放入列表最上方
								// Prepends the new page: a list [C, D] and a reply [A, B] become
								// [A, B, C, D]. The old list object is kept only as the source of
								// the tail.
								List<BusiOrderData.BusiOrder> list1 = new ArrayList<BusiOrderData.BusiOrder>();
								List<BusiOrderData.BusiOrder> list2 = new ArrayList<BusiOrderData.BusiOrder>();
								list1.addAll(data.reData);
								list2 = list;
								list = null;
								list = new ArrayList<BusiOrderData.BusiOrder>();
								list.addAll(list1);
								list.addAll(list2);
							} else {
								list.addAll(data.reData);
							}
							// 下拉刷新只取更新的订单，还有没有更早的不变（列表原本为空时除外）
							if (!isRefresh.equals("1") || startIndex.equals("0")) {
								if (data.reData.size() < 1) {
									mListView.setLoadNodata(false);
								} else { // 获取集合中最后一条数据的Id值用于下次传递
									mListView.setLoadNodata(true);
									lastId = list.get(list.size() - 1).getId();
								}

								// This check overrides the one above. Only a full page keeps
								// load-more enabled: with rows of 10, a reply of 7 orders turns it
								// off and a reply of 10 keeps it on.
								if (!rows.equals(String.valueOf(data.reData.size()))) {
									mListView.setLoadNodata(false);
								} else {
									mListView.setLoadNodata(true);
								}
							}
							adapter.notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.toast(getActivity(), "数据服务异常，请联系客服！");
						}

					}

					@Override
					public void onEnd(Context context) {
						// Both indicators are stopped on every request, because the same callback
						// serves the initial load, refresh and load-more.
						mListView.stopLoadMore();
						mListView.stopRefresh();
						ProgressDialogUtils.dismiss(context);
					}

				});

	}

	// 提交订单确认结果
	private void sendData(int position, int flag) {
		// position indexes the current list, so it must still point to the row the user tapped
		// when this runs.
		BusiOrderData.BusiOrder itemData = list.get(position);
		RequestParams params = new RequestParams();
		// flag is 1 for the accept button and 0 for the reject button (see ButtonOnclickListener).
		params.addBodyParameter("isValid", String.valueOf(flag));
		params.addBodyParameter("busiId", String.valueOf(UserInfoUtils.getUser().data.getBusiId()));
		params.addBodyParameter("orderId", String.valueOf(itemData.getOrderId()));
		params.addHeader(Constants.authorizationHeader[0], Constants.authorizationHeader[1]);
		ProgressDialogUtils.show(getActivity());
		MyHttpUtils httpUtils = new MyHttpUtils();
		httpUtils.send(getActivity(), HttpRequest.HttpMethod.POST, "http://www.shop.example:8000/confirmBusiOrder.do", params,
				new MyHttpUtils.MyRequestCallBack() {
			@Override
			public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				ResponseBaseData re = new ResponseBaseData();
				re = gson.fromJson(responseInfo.result, ResponseBaseData.class);

				// After any reply the list is emptied and reloaded from the first page, so the
				// confirmed order's new status shows up. The server's message is then shown as a
				// toast.
				list = null;
				list = new ArrayList<BusiOrderData.BusiOrder>();
				adapter.notifyDataSetChanged();
				getData("0", rows, "0");

				ToastUtils.toast(getActivity(), re.message);
			}

			@Override
			public void onEnd(Context context) {
				ProgressDialogUtils.dismiss(context);
			}

		});
	}

	/**
	 * Compares views by reference against each tab and returns 0 when none matches.
	 */
	private int getItemIndex(View v) {
		int i;
		for (i = 0; i < mTabs.length; i++) {
			if (v == mTabs[i]) {
				return i;
			}
		}
		return 0;
	}

	private void resetAll() {
		for (View v : mTabs) {
			v.setSelected(false);
		}
	}

	class MySellerOrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while the list is null, as it briefly is during each replacement.
			return (list == null) ? 0 : list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position doubles as the item id, so ids are not stable across reloads.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Recycled row views are reused. Every field below is set on each bind so no data is
			// left over from an earlier row.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.activity_sellermanage_order_listview_item, null);
			}

			BusiOrderData.BusiOrder itemData = list.get(position);

			TextView time = (TextView) AdapterViewHolderHelper
					.get(convertView, R.id.activity_sellermanage_order_listview_text_time);
			time.setText(itemData.getDeclareTime());

			TextView num = (TextView) AdapterViewHolderHelper
					.get(convertView, R.id.activity_sellermanage_order_listview_text_num);
			num.setText(String.valueOf(itemData.getOrderId()));

			TextView name = (TextView) AdapterViewHolderHelper
					.get(convertView, R.id.activity_sellermanage_order_listview_text_name);
			name.setText(itemData.getCustomerName());

			TextView address = (TextView) AdapterViewHolderHelper.get(convertView,
					R.id.activity_sellermanage_order_listview_text_address);
			// Province, city and town are joined with no separator.
			address.setText(itemData.getProvince() + itemData.getCity() + itemData.getTown());
			TextView person = (TextView) AdapterViewHolderHelper.get(convertView,
					R.id.activity_sellermanage_order_listview_text_person);
			person.setText(itemData.getContactPerson());

			TextView tel = (TextView) AdapterViewHolderHelper
					.get(convertView, R.id.activity_sellermanage_order_listview_text_tel);
			tel.setText(itemData.getMobile());

			TextView mon = (TextView) AdapterViewHolderHelper
					.get(convertView, R.id.activity_sellermanage_order_listview_text_money);
			mon.setText(itemData.getAmount() + "元");

			TextView fahuotime = (TextView) AdapterViewHolderHelper.get(convertView,
					R.id.activity_sellermanage_order_listview_text_fahuotime);
			fahuotime.setText(itemData.getDeliverTime());

			TextView no = (TextView) AdapterViewHolderHelper
					.get(convertView, R.id.activity_sellermanage_order_listview_text_no);
			no.setText(String.valueOf(itemData.getTicketNo()));

			ImageView img = (ImageView) AdapterViewHolderHelper.get(convertView,
					R.id.activity_sellermanage_order_listview_img);
			imageLoader.displayImage("http://www.shop.example:8000/affixDownload.do?affixId=" + itemData.getUserIcon(), img,
					options);

			View mViewButtonYes = AdapterViewHolderHelper.get(convertView,
					R.id.activity_sellermanage_order_listview_bu_yes);
			View mViewButtonNo = AdapterViewHolderHelper.get(convertView,
					R.id.activity_sellermanage_order_listview_bu_no);
			View mViewImgTel = AdapterViewHolderHelper.get(convertView,
					R.id.activity_sellermanage_order_listview_img_tel);
			// A new listener is made on every bind, so it always holds this bind's position and
			// never a recycled row's old one.
			ButtonOnclickListener clickListener = new ButtonOnclickListener(position);

			// 不是第一个标签时隐藏确认按钮
			if (selectPosition != 0) {
				mViewButtonYes.setVisibility(View.INVISIBLE);
				mViewButtonNo.setVisibility(View.INVISIBLE);
				mViewButtonNo.setBackgroundResource(R.drawable.lnvalid_red_button);
				mViewButtonYes.setBackgroundResource(R.drawable.lnvalid_green_button);
			} else {
				mViewButtonYes.setVisibility(View.VISIBLE);
				mViewButtonNo.setVisibility(View.VISIBLE);
				mViewButtonNo.setBackgroundResource(R.drawable.red_button);
				mViewButtonYes.setBackgroundResource(R.drawable.green_button_nor);
			}
			mViewButtonYes.setOnClickListener(clickListener);
			mViewButtonNo.setOnClickListener(clickListener);
			mViewImgTel.setOnClickListener(clickListener);

			return convertView;
		}

		/**
		 * One instance serves the three clickable views of a row and tells them apart by view id.
		 */
		class ButtonOnclickListener implements View.OnClickListener {

			int itemPosition;

			public ButtonOnclickListener(int itemPosition) {
				this.itemPosition = itemPosition;
			}

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.activity_sellermanage_order_listview_bu_yes:
					sendData(itemPosition, 1);
					break;
				case R.id.activity_sellermanage_order_listview_bu_no:
					sendData(itemPosition, 0);
					break;
				case R.id.activity_sellermanage_order_listview_img_tel:
					// ACTION_CALL dials straight away, which Android allows only with the
					// CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + list.get(itemPosition).getMobile()));
					startActivity(intent);
					break;
				default:
					break;
				}

			}
		}
	}
}
