/*
 * Shows the logged-in user's balance and a paged list of balance history entries, both fetched by
 * HTTP POST. Each resume clears the list, then requests the balance and the first page with index
 * "0". Pull-to-refresh and load-more on the XListView then call getData with the first or the last
 * known entry id. getData's callback merges each page into historys, updates the paging ids and
 * the footer state, and asks JiaoYiAdapter to redraw. The adapter reads the historys field
 * directly, so that list is the state shared between the network callbacks and the view.
 */
package com.ralranor.autoparts.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.entities.EntityCustomerBalanceData;
import com.ralranor.autoparts.mine.model.CustomerBalanceData;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.XListView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MyJiaoyiActivity extends BaseActivity {
	private String TAG = getClass().getSimpleName();
	private XListView mListView;
	private BaseAdapter adapter;
	private TextView mtTextViewBalance;
	/**
	 * Holds the most recently parsed page response and is overwritten on each successful getData.
	 */
	private EntityCustomerBalanceData data;

	private List<EntityCustomerBalanceData.HistoryData> historys;

	/**
	 * 初始每次查询条目数
	 */
	private String rows = Constants.queryItemNum;
	/**
	 * Id of the newest entry seen, taken from the first item of the first page or of a refresh,
	 * and sent as index on pull-to-refresh.
	 */
	private String firstTimeFirstId = "0";
	/**
	 * Id of the last entry in historys after a non-empty page, sent as index on load-more.
	 */
	private String lastId = "0";
	/**
	 * 默认为0，刷新的时候为1，加载跟多时为0
	 */
	private String isRefresh;
	private String index;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaoyi);
		// initView must run first, because the listener below is attached to the mListView it
		// creates.
		initView();
		
		//初始化上拉、下拉
		initDataMore();	
	}
	
	/**
	 * 
	 * 监听上拉、下拉
	 */
	private void initDataMore() {
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			// 刷新时第一项的id
			@Override
			public void onRefresh() {
				index = firstTimeFirstId;
				isRefresh = "1";
				getData(index, rows, isRefresh);
			}

			// 加载更多使用最后一项id
			@Override
			public void onLoadMore() {
				index = lastId;
				isRefresh = "0";
				getData(index, rows, isRefresh);
			}
		});
	}
	
public void backAction(android.view.View view) {
	
	finish();
}
	public void initView() {
		
		TextView titleTextView = (TextView) findViewById(R.id.tv_top_center);
		titleTextView.setText("交易明细");
		
		mListView = (XListView) findViewById(R.id.activity_jiaoyi_listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		historys=null;
		historys= new ArrayList<EntityCustomerBalanceData.HistoryData>();
		mtTextViewBalance = (TextView) findViewById(R.id.activity_jiaoyi_text_yue);
	
		// The adapter reads the historys field on every call, so later reassignments of historys
		// in onResume or on refresh are picked up without creating a new adapter.
		adapter = new JiaoYiAdapter();
		mListView.setAdapter(adapter);
		

	}
	

	

	@Override
	protected void onResume() {

		super.onResume();
		// Both requests read the user name from Constants.userData.reData, so without a login the
		// activity closes before any request is sent.
		if (Constants.userData == null || Constants.userData.reData == null) {// 未登录
			ToastUtils.toast(this, "请先登录");
			finish();
			return;
		}
		// Clears the list on every resume, so coming back to the screen reloads from the first
		// page instead of adding to the old entries.
		historys = new ArrayList<EntityCustomerBalanceData.HistoryData>();
		adapter.notifyDataSetChanged();

		getMoney();
		getData("0", rows, "0");

	}

	/**
	 * 获取余额
	 */
	private void getMoney() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", Constants.userData.reData.getUserName());
		params.addBodyParameter("onlyBalance", "0");
		params.addHeader(Constants.authorizationHeader[0],
				Constants.authorizationHeader[1]);
		ProgressDialogUtils.show(MyJiaoyiActivity.this);
		MyHttpUtils httpUtils = new MyHttpUtils();
		String url = "http://www.autoparts.example:8000/queryCustomerBalance.do";
		httpUtils.send(MyJiaoyiActivity.this, HttpRequest.HttpMethod.POST, url, params,
				new MyHttpUtils.MyRequestCallBack() {

					@Override
					public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
						try {
						
							CustomerBalanceData data;
							Gson gson = new Gson();
							// Only the balance field is read; a JsonSyntaxException is printed and
							// leaves the balance text unchanged.
							data = gson.fromJson(responseInfo.result,
									CustomerBalanceData.class);
							mtTextViewBalance.setText(data.getReData()
									.getBalance() + "");
						
							
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onEnd(Context context) {

					}
				});
	}

	/**
	 * 获取交易明细数据
	 * @param index
	 *            起始条目id，为"0"时从头查询
	 * 
	 * @param rows
	 *            每次查询条目数
	 */
	private void getData(final String index, final String rows,
			final String isRefresh) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", Constants.userData.reData.getUserName());
		params.addHeader(Constants.authorizationHeader[0],
				Constants.authorizationHeader[1]);
		params.addBodyParameter("index", index);
		params.addBodyParameter("rows", rows);
		params.addBodyParameter("isRefresh", isRefresh);

		ProgressDialogUtils.show(MyJiaoyiActivity.this);
		MyHttpUtils httpUtils = new MyHttpUtils();
		String url = "http://www.autoparts.example:8000/queryCustomerBalanceList.do";
		httpUtils.send(MyJiaoyiActivity.this, HttpRequest.HttpMethod.POST, url,
				params, new MyHttpUtils.MyRequestCallBack() {

					@Override
					public void onSuccess(Context context,
							ResponseInfo<String> responseInfo) {
						try {
						
							Gson gson = new Gson();
							data = gson.fromJson(responseInfo.result,
									EntityCustomerBalanceData.class);
							// The first page (index "0") and each refresh record the id of the
							// response's first entry for the next pull-to-refresh; an empty page
							// keeps the previous id.
							if (index.equals("0") || isRefresh.equals("1")) {
								if (data.getReData().size() > 0) {
									firstTimeFirstId = data.getReData().get(0)
											.getId();
								}
							}
						// A refresh puts the returned entries in front of the existing ones, while
						// a first page or a load-more appends them; for example, historys [C, D]
						// and a refresh returning [A, B] give [A, B, C, D].
						if (isRefresh.equals("1")) {
							 List<EntityCustomerBalanceData.HistoryData> newList = new ArrayList<EntityCustomerBalanceData.HistoryData>(); 
							 List<EntityCustomerBalanceData.HistoryData> oldList = new ArrayList<EntityCustomerBalanceData.HistoryData>();
							
							 newList.addAll(data.getReData());
							 oldList =historys;
							 historys=null;
							 historys = new ArrayList<EntityCustomerBalanceData.HistoryData>();
							 historys.addAll(newList);
							 historys.addAll(oldList);
							
						}else {
							historys.addAll(data.getReData());
						}

							// After a non-empty page, lastId becomes the id of the last entry in
							// the whole list, which is the next load-more index.
							if (data.getReData().size() < 1) {
								mListView.setLoadNodata(false); // 没有下页数据修改尾部
							} else {
								mListView.setLoadNodata(true);
								lastId = historys.get(
										historys.size() - 1)
										.getId();
							}

							// This comparison runs last, so its result is the footer state that
							// remains. Because rows is a string, the page size is turned into a
							// string before comparing: with rows "10", a page of 7 entries gives
							// "7", which differs, so the footer switches to no more data.
							if (!rows.equals(data.getReData()
									.size()
									+ "")) {
								mListView.setLoadNodata(false); // 没有下页数据修改尾部

							}else {
								mListView.setLoadNodata(true);
							}

							initData();
						} catch (Exception e) {
							ToastUtils.toast(MyJiaoyiActivity.this, "数据服务异常，请联系客服！");
						}

					}

					@Override
					public void onEnd(Context context) {
						// Stops both list indicators and dismisses the progress dialog shown
						// before the request.
						mListView.stopLoadMore();
						mListView.stopRefresh();

						ProgressDialogUtils.dismiss(context);
					}
				});
	}

	public void initData() {

		adapter.notifyDataSetChanged();

	}

	class JiaoYiAdapter extends BaseAdapter {

		public int getCount() {
			// Guards against a null list so the list view can ask for a count at any time.
			return historys == null?0: historys.size();
		}

		public Object getItem(int position) {
			return historys.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
	
			// A recycled row view is reused, and a new one is inflated only when none is passed
			// in.
			if (convertView == null) {

				LayoutInflater mInflater = LayoutInflater
						.from(MyJiaoyiActivity.this);
				convertView = mInflater.inflate(
						R.layout.activity_jiaoyi_listview_item, null);

			}

			EntityCustomerBalanceData.HistoryData data = historys.get(position);

			TextView time = (TextView) AdapterViewHolderHelper.get(convertView,
					R.id.activity_jiaoyi_text_time);
			time.setText(data.getCreated());

			TextView name = (TextView) AdapterViewHolderHelper.get(convertView,
					R.id.activity_jiaoyi_text_name);
			name.setText(data.getHisName());
			
			// Type 2 is shown with a plus sign and every other type with a minus, and the amount
			// has two decimals; for example, type 2 with 12.5 gives "+ 12.50".
			String s="-";			
			if (data.getIsRecharge()==2) {
				s="+";
			
			}
			String ss =s+" "+String.format("%.2f", data.getAmount());
			TextView money = (TextView) AdapterViewHolderHelper.get(convertView,
					R.id.activity_jiaoyi_text_money);
			money.setText(ss);
			
			
			TextView info = (TextView) AdapterViewHolderHelper.get(convertView,
					R.id.activity_jiaoyi_text_info);
			info.setText(getType(data.getIsRecharge()));
			
			return convertView;
		}

	}
	
	/**
	 * Maps a type code to a label by array index 0 to 2; any other code, such as 3 or -1, yields
	 * an empty string.
	 */
	private String getType(int type) {
		String[] res = {"充值","转账","申报成功"};
		return (type>=0&&type<res.length) ? res[type]:"";
	}

}
