/*
 * Shows a seller's customers in a pull-to-refresh list split across three tabs, each tab sending
 * its own attentionType (tab index plus one) to the contact-list service. initView wires up the
 * tabs, adapter and image loader, then starts the first load. initData makes pull-down fetch rows
 * newer than firstTimeFirstId and load-more fetch rows after lastId. getData posts the request and
 * its callback merges results into the shared list, moves both cursor ids and the footer state,
 * then notifies the adapter. Switching tabs empties the list and resets both cursors before
 * reloading from index "0".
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.mine.model.BusiContactData;
import com.ralranor.autoparts.mine.model.BusiContactData.BusiContact;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.XListView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖家管理-客户
 */
public class SellerManageClientFragment extends Fragment implements OnClickListener {

	/** 当前页标签 */
	String TAG = getClass().getSimpleName();

	private View layout;
	private XListView mListView;
	/**
	 * Tab views; a tab's position here is what selectPosition holds and what getData sends as
	 * attentionType minus one.
	 */
	private View[] mTabs;
	private BaseAdapter adapter;
	// 记录当前点击的tab的下标
	private int selectPosition;
	/**
	 * Adapter data. It is replaced by a new list, not cleared, on tab switch and on refresh, so
	 * the adapter always reads the field rather than a held reference.
	 */
	private List<BusiContactData.BusiContact> list;
	// imageload组件
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	// 请求获取数据的参数
	private String index;
	/**
	 * Page size sent with each request; getData compares it with the result count to decide
	 * whether more pages may exist.
	 */
	private String rows = Constants.queryItemNum;
	private String isRefresh;
	/**
	 * Id of the newest loaded contact, sent as index on pull-down; "0" means nothing has been
	 * loaded for the current tab.
	 */
	private String firstTimeFirstId = "0";
	/**
	 * Id of the last row in list, sent as index on load-more.
	 */
	private String lastId = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 加载布局
		layout = inflater.inflate(R.layout.activity_sellermanage_client, null);
		initView();
		initData();

		// Empty list that getData's load-more path appends to.
		list = null;
		list = new ArrayList<BusiContact>();

		return layout;
	}

	private void initData() {
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-down asks for contacts newer than the first one seen; isRefresh "1" makes
				// the callback put them in front.
				index = firstTimeFirstId;
				isRefresh = "1";
				getData(index, rows, isRefresh);
			}

			@Override
			public void onLoadMore() {
				// Load-more continues after the oldest loaded row; isRefresh "0" makes the
				// callback append.
				index = lastId;
				isRefresh = "0";
				getData(index, rows, isRefresh);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	public void backAction(View v) {
		getActivity().finish();
	}

	/**
	 * 状态初始化
	 */
	private void initView() {

		TextView mTextTitle = (TextView) layout.findViewById(R.id.tv_top_center);
		mTextTitle.setText("客户");

		mListView = (XListView) layout.findViewById(R.id.activity_sellermanage_client_listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		mTabs = new View[3];
		mTabs[0] = layout.findViewById(R.id.activity_sellermanage_client_tab1);
		mTabs[1] = layout.findViewById(R.id.activity_sellermanage_client_tab2);
		mTabs[2] = layout.findViewById(R.id.activity_sellermanage_client_tab3);

		for (View view : mTabs) {
			view.setOnClickListener(this);
		}

		// First tab starts selected, matching selectPosition 0 and so attentionType "1".
		setTabIndex(0);

		adapter = new MySellerClientAdapter();
		mListView.setAdapter(adapter);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead
		// of 4), and replaced by a default drawable when loading fails.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.defaultimg).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.defaultimg).build();
		// Initial load uses index "0" so the callback records both firstTimeFirstId and lastId.
		getData("0",rows,"0");
	}

	/**
	 * 设置当前标签
	 * 
	 * @param index
	 */
	private void setTabIndex(int index) {
		resetAll();
		mTabs[index].setSelected(true);
	}

	@Override
	public void onClick(View view) {
		// A view that is not one of the tabs maps to index 0.
		selectPosition = getItemIndex(view);

		// List and cursors are reset before the reload so rows from the previous tab are not mixed
		// in and the request starts from "0".
		list = null;
		list = new ArrayList<BusiContact>();
		adapter.notifyDataSetChanged();
		firstTimeFirstId = "0";
		lastId = "0";
		mListView.setSelection(0);
		setTabIndex(selectPosition);
		getData("0",rows,"0");
	}

	/**
	 * 获取数据
	 * 
	 * @param startIndex
	 * @param rows
	 * @param isRefresh
	 *            0为false 更多 1为true刷新
	 */
	private void getData(final String startIndex, String rows, final String isRefresh) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("busiId", String.valueOf(Constants.userData.reData.data.getBusiId()));
		params.addBodyParameter("index", startIndex);
		params.addBodyParameter("rows", rows);
		params.addBodyParameter("isRefresh", isRefresh);
		// For example, the second tab (index 1) sends attentionType "2".
		params.addBodyParameter("attentionType", String.valueOf(selectPosition + 1));

		params.addHeader(Constants.authorizationHeader[0], Constants.authorizationHeader[1]);

		ProgressDialogUtils.show(getActivity());

		MyHttpUtils httpUtils = new MyHttpUtils();

		httpUtils.send(getActivity(), HttpMethod.POST, "http://www.shop.example:8000/getBusiContactList.do", params, new MyHttpUtils.MyRequestCallBack() {
			@Override
			public void onSuccess(Context mComContext, ResponseInfo<String> responseInfo) {
				try {
					Gson gson = new Gson();
					BusiContactData data = gson.fromJson(responseInfo.result, BusiContactData.class);
					// 记录第一次及下拉刷新后获取的第一条的id,后期方便向上拉刷新
					if ((startIndex.equals("0") || isRefresh.equals("1")) && data.reData.size() > 0) {
						firstTimeFirstId = data.reData.get(0).getId();
					}
					// New rows go before the existing ones; e.g. list [C, B] and a refresh
					// returning [E, D] give [E, D, C, B].
					if (isRefresh.equals("1")) {
						List<BusiContact> newContacts = new ArrayList<BusiContact>();
						List<BusiContact> oldContacts = new ArrayList<BusiContact>();
						newContacts.addAll(data.reData);
						oldContacts = list;
						list = null;
						list = new ArrayList<BusiContact>();
						list.addAll(newContacts);
						list.addAll(oldContacts);
					} else {
						list.addAll(data.reData);
					}
					
					// 下拉刷新只取更新的客户，还有没有更早的不变（列表原本为空时除外）
					if (!isRefresh.equals("1") || startIndex.equals("0")) {
						if(data.reData.size()<1){
							mListView.setLoadNodata(false);
						}else{
							mListView.setLoadNodata(true);
							// lastId is the last element of the merged list, not of this response.
							lastId = list.get(list.size() - 1).getId();
						}
						// Decides the final footer state: a full page (rows "10" and 10 results)
						// keeps load-more enabled, anything shorter turns it off.
						if (rows.equals(""+data.reData.size())) {
							mListView.setLoadNodata(true);
						} else {
							mListView.setLoadNodata(false);
						}
					}
					adapter.notifyDataSetChanged();
					ProgressDialogUtils.dismiss(getActivity());
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.toast(getActivity(), "数据服务异常，请联系客服！");
				}
			}

			// Stops both the refresh and load-more indicators whichever one started the request,
			// and dismisses the dialog shown in getData.
			public void onEnd(Context mComContext) {
				mListView.stopLoadMore();
				mListView.stopRefresh();
				ProgressDialogUtils.dismiss(mComContext);
			};

		});
	}

	/**
	 * 根据view返回下表
	 * 
	 * @param v
	 * @return
	 */
	private int getItemIndex(View v) {
		for (int i = 0; i < mTabs.length; i++) {
			if (v == mTabs[i]) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 重置所有tab
	 */
	private void resetAll() {
		for (View view : mTabs) {
			view.setSelected(false);
		}
	}

	/**
	 * 联系客户Adapter
	 * 
	 */
	class MySellerClientAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards the window before onCreateView assigns list.
			return (list == null) ? 0 : list.size();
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
			// Rows are recycled; AdapterViewHolderHelper looks up child views by id within the
			// row.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_sellermanage_client_listview_item, null);
			}
			BusiContact itemData = list.get(position);

			TextView tv;
			tv = (TextView) AdapterViewHolderHelper.get(convertView, R.id.activity_sellermanage_client_listview_text_time);
			tv.setText(itemData.getAttentionTime());
			tv = (TextView) AdapterViewHolderHelper.get(convertView, R.id.activity_sellermanage_client_listview_text_name);
			tv.setText(itemData.getCustomerName());
			tv = (TextView) AdapterViewHolderHelper.get(convertView, R.id.activity_sellermanage_client_listview_text_person);
			tv.setText(itemData.getContactPerson());
			tv = (TextView) AdapterViewHolderHelper.get(convertView, R.id.activity_sellermanage_client_listview_text_tel);
			tv.setText(itemData.getTelephone());
			tv = (TextView) AdapterViewHolderHelper.get(convertView, R.id.activity_sellermanage_client_listview_text_address);
			// Province, city and town are joined with no separator.
			tv.setText(itemData.getProvince() + itemData.getCity() + itemData.getTown());
			tv = (TextView) AdapterViewHolderHelper.get(convertView, R.id.activity_sellermanage_client_listview_text_id);
			tv.setText(itemData.getCustomerId() + "");
			tv = (TextView) AdapterViewHolderHelper.get(convertView, R.id.activity_sellermanage_client_listview_text_jy);
			tv.setText("经验值:" + itemData.getEmpirical());

			// 获取图片
			ImageView img = (ImageView) AdapterViewHolderHelper.get(convertView, R.id.activity_sellermanage_client_listview_img);
			// The user icon id is passed as affixId; failed loads show the default image from
			// options.
			imageLoader.displayImage("http://www.shop.example:8000/affixDownload.do?affixId=" + itemData.getUserIcon(), img, options);

			View mViewImgTel = AdapterViewHolderHelper.get(convertView, R.id.activity_sellermanage_client_listview_img_tel);
			// A new listener per bind carries the current position, so a recycled row dials the
			// contact it now shows.
			OnClickListener clickListener = new ButtonOnclickListener(position);
			mViewImgTel.setOnClickListener(clickListener);
			return convertView;
		}

		/**
		 * 子项按钮监听器
		 */
		class ButtonOnclickListener implements OnClickListener {
			int itemPosition = 0;

			public ButtonOnclickListener(int itemPosition) {
				this.itemPosition = itemPosition;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// 拨打电话按钮
				case R.id.activity_sellermanage_client_listview_img_tel:
					// ACTION_CALL places the call directly and needs the CALL_PHONE permission;
					// the number is read from list at click time.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(itemPosition).getTelephone()));
					startActivity(intent);
					break;

				default:
					break;
				}

			}

		}
	}
}
