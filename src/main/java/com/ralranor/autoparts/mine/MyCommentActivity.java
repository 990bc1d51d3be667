/*
 * Lists the logged-in user's own comments with pull-to-refresh and load-more paging. getData posts
 * the user name, an anchor id, the page size and a refresh flag, then merges the returned page
 * into list, which MyCommAdapter shows. A refresh anchors on the first id seen and puts new items
 * in front. Load-more anchors on the last loaded id and appends. onResume clears the list and
 * reloads the first page. Each row's edit button opens MyCommentUpdateActivity with that item. Its
 * delete button asks for confirmation only when the seller has not replied.
 */
package com.ralranor.autoparts.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.mine.model.CustomerCommentData;
import com.ralranor.autoparts.mine.model.ResponseBaseData;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.MyHttpUtils.MyRequestCallBack;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.XListView;
import com.ralranor.autoparts.utils.XListView.IXListViewListener;
import com.ralranor.autoparts.view.RoundDialog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的点评
 */
public class MyCommentActivity extends BaseActivity {

	private String TAG = getClass().getSimpleName();

	private XListView mlListView;
	private BaseAdapter adapter;

	// 数据大小
	private String rows = Constants.queryItemNum;
	// 第一刷新的数据ID
	private String firstTimeFirstId = "0";
	// 最后一条数据ID
	private String lastId = "0";
	// 刷新位置
	private String index;
	// 是否刷新
	private String isRefresh;

	/**
	 * Shared by the response callbacks, the adapter and the row listeners. Adapter positions index
	 * straight into it.
	 */
	List<CustomerCommentData.CustomerComment> list = new ArrayList<CustomerCommentData.CustomerComment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomment);
		initView();
		initData();

	}

	private void initData() {
		// 设置监听事件
		mlListView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh asks for items relative to the first item known so far.
				index = firstTimeFirstId;
				isRefresh = "1";
				getData(index, rows, isRefresh);
			}

			@Override
			public void onLoadMore() {
				// Load-more asks for items after the last loaded item.
				index = lastId;
				isRefresh = "0";
				getData(index, rows, isRefresh);
			}
		});
	}

	/**
	 * 返回
	 */
	@Override
	public void backAction(View v) {
		finish();
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		((TextView) findViewById(R.id.tv_top_center)).setText("我的点评");
		mlListView = (XListView) findViewById(R.id.activity_mycomment_listview);
		mlListView.setPullLoadEnable(true);
		mlListView.setPullRefreshEnable(true);
		adapter = new MyCommAdapter();
		mlListView.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// getData reads Constants.userData.reData, so it must never run without this check.
		if (Constants.userData == null || Constants.userData.reData == null) {// 未登录
			ToastUtils.toast(this, "请先登录");
			finish();
			return;
		}
		// Empties the view before the request, so rows from an earlier visit don't stay on screen
		// while the first page loads.
		list = null;
		list = new ArrayList<CustomerCommentData.CustomerComment>();
		adapter.notifyDataSetChanged();
		// Index "0" makes the response handler record firstTimeFirstId. A refresh flag of "0"
		// makes it append to the empty list.
		getData("0", rows, "0");
	}

	// 获取数据
	private void getData(final String index, final String rows, final String isRefresh) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", Constants.userData.reData.getUserName());
		// Header name and value come from the pair stored by MineFragment.
		params.addHeader(Constants.authorizationHeader[0], Constants.authorizationHeader[1]);// header
		params.addBodyParameter("index", index);
		params.addBodyParameter("rows", rows);
		params.addBodyParameter("isRefresh", isRefresh);
		// Dismissed again in onSuccess and in onEnd.
		ProgressDialogUtils.show(this);
		MyHttpUtils httpUtils = new MyHttpUtils();
		httpUtils.send(this, HttpMethod.POST, "http://www.autoparts-shop.example:8000/getCustomerCommentList.do", params,
				new MyRequestCallBack() {
					@Override
					public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
						try {
							ProgressDialogUtils.dismiss(MyCommentActivity.this);
							Gson gson = new Gson();
							CustomerCommentData data = gson.fromJson(responseInfo.result,
									CustomerCommentData.class);
							// Example: the first load returns ids [9, 8, 7]; firstTimeFirstId
							// becomes 9, and the next refresh sends index 9. The size check skips
							// an empty page.
							if ((index.equals("0") || isRefresh.equals("1")) && data.reData.size() > 0) {// 第一次请求或刷新
								firstTimeFirstId = data.reData.get(0).getId();// 设置第一条数据的id
							}
							// A refresh puts new items in front. Example: list [C, B] and a
							// refresh returning [E, D] give [E, D, C, B].
							if (isRefresh.equals("1")) {// 刷新
								List<CustomerCommentData.CustomerComment> list1 = new ArrayList<CustomerCommentData.CustomerComment>();
								List<CustomerCommentData.CustomerComment> list2 = new ArrayList<CustomerCommentData.CustomerComment>();
								list1.addAll(data.reData);
								list2 = list;
								list = null;
								list = new ArrayList<CustomerCommentData.CustomerComment>();

								list.addAll(list1);
								list.addAll(list2);
							} else {
								list.addAll(data.reData);
							}
							if (data.reData.size() < 1) {// 没有数据显示
								mlListView.setLoadNodata(false);
							} else {// 有数据
								mlListView.setLoadNodata(true);
								// Taken from the merged list, so after a refresh it is still the
								// oldest loaded item.
								lastId = list.get(list.size() - 1).getId();// 重新设置最后一条数据的ID,为下次加载准备数据
							}

							// This runs after the emptiness check and overrides its call. Example:
							// rows "10" and 7 items returned, so "10" does not equal "7" and
							// setLoadNodata gets false. With exactly 10 it gets true.
							if (!rows.equals(data.reData.size() + "")) {// 返回数量不足，不能继续加载
								mlListView.setLoadNodata(false);
							} else {
								mlListView.setLoadNodata(true);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							// Any parse failure, or a null reData, ends up here. The list keeps
							// whatever was merged before the failure.
							ToastUtils.toast(MyCommentActivity.this, "数据服务异常，请联系客服！");
						}
					}

					@Override
					public void onEnd(Context context) {
						// Stops both indicators whichever gesture started the request, and
						// dismisses the dialog once more.
						ProgressDialogUtils.dismiss(context);
						mlListView.stopLoadMore();
						mlListView.stopRefresh();
					}

				}

		);
	}

	class MyCommAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards against list being null while it is swapped.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is set again on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyCommentActivity.this).inflate(
						R.layout.activity_mycomment_listview_item, null);
			}
			CustomerCommentData.CustomerComment itemData = list.get(position);
			TextView id = AdapterViewHolderHelper.get(convertView, R.id.activity_mycomment_listview_text_id);
			id.setText(itemData.getOrderId() + "");
			TextView time = AdapterViewHolderHelper.get(convertView, R.id.activity_mycomment_listview_text_time);
			time.setText(itemData.getCommentTime());
			TextView name = AdapterViewHolderHelper.get(convertView, R.id.activity_mycomment_listview_text_com_name);
			name.setText(itemData.getBusiName());
			TextView comment = AdapterViewHolderHelper.get(convertView,
					R.id.activity_mycomment_listview_text_comment);
			comment.setText(itemData.getCommentContent());
			TextView tv_seller_replay = AdapterViewHolderHelper.get(convertView, R.id.tv_seller_replay);
			View mViewButtonUpdate = AdapterViewHolderHelper.get(convertView,
					R.id.activity_mycomment_listview_bu_update);
			View mViewButtonDel = AdapterViewHolderHelper.get(convertView, R.id.activity_mycomment_listview_bu_del);
			TextView tv_mycomment_del = AdapterViewHolderHelper.get(convertView, R.id.tv_mycomment_del);
			ImageView mycomment_del = AdapterViewHolderHelper.get(convertView, R.id.iv_mycomment_del);

			// 有商家回复时显示回复内容，并将删除按钮置灰
			
			if ((itemData.getReplyContent() == null) || (itemData.getReplyContent().equals(""))) {
				
				// Without a reply, the reply text is hidden and the delete icon is fully opaque
				// (alpha 255) with darker text. With a reply, the icon drops to alpha 163 with
				// lighter text, because the delete tap is then ignored.
				tv_seller_replay.setVisibility(View.GONE);
				mycomment_del.setAlpha(255);
				tv_mycomment_del.setTextColor(Color.parseColor("#999999"));
			} else {
				tv_seller_replay.setText("【商家回复】:" + itemData.getReplyContent());
				tv_seller_replay.setVisibility(View.VISIBLE);
				
				mycomment_del.setAlpha(163);
				tv_mycomment_del.setTextColor(Color.parseColor("#dadada"));
			}

			// A new listener per bind captures the current position, so a recycled row acts on the
			// item it now shows.
			OnClickListener clickListener = new ButtonOnclickListenre(position);
			mViewButtonUpdate.setOnClickListener(clickListener);
			mViewButtonDel.setOnClickListener(clickListener);

			return convertView;
		}

		// 按钮监听
		class ButtonOnclickListenre implements OnClickListener {

			int position;

			public ButtonOnclickListenre(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.activity_mycomment_listview_bu_update:
					CustomerCommentData.CustomerComment itemData = list.get(position);
					Intent intent = new Intent(MyCommentActivity.this, MyCommentUpdateActivity.class);
					// Passed as a Serializable extra under "data", which MyCommentUpdateActivity
					// reads back.
					intent.putExtra("data", itemData);
					startActivity(intent);
					break;
				case R.id.activity_mycomment_listview_bu_del:
					CustomerCommentData.CustomerComment itemData1 = list.get(position);
					// The confirmation dialog appears only when there is no seller reply.
					// Otherwise the tap does nothing.
					if ((itemData1.getReplyContent() == null) || (itemData1.getReplyContent().equals(""))) {

					View layout = LayoutInflater.from(MyCommentActivity.this).inflate(
							R.layout.activity_mycomment_dialog_delete, null);
					final RoundDialog dialog = new RoundDialog(MyCommentActivity.this, layout, R.style.dialog_yuan);
					dialog.show();
					View del = layout.findViewById(R.id.activity_mycomment_dialog_del);
					View no = layout.findViewById(R.id.activity_mycomment_dialog_no);
					del.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							// The dialog is closed before the request. The position is the one
							// captured when the row was bound.
							delItem(position);
						}
					});
					no.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

				  }
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Posts the comment id at the given position. On a result of 0 it shows the server message and
	 * calls onResume, which clears the list and reloads the first page.
	 */
	private void delItem(int position) {
		// 刷新界面
		adapter.notifyDataSetChanged();

		// 向服务器删除数据
		RequestParams params = new RequestParams();
		params.addBodyParameter("commentId", list.get(position).getCommentId() + "");// 点评id
		params.addHeader(Constants.authorizationHeader[0], Constants.authorizationHeader[1]);// header
		MyHttpUtils httpUtils = new MyHttpUtils();
		httpUtils.send(this, HttpMethod.POST, "http://www.autoparts-shop.example:8000/deleteComment.do", params,
				new MyRequestCallBack() {
					@Override
					public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
						try {
							Gson gson = new Gson();
							ResponseBaseData re = gson.fromJson(responseInfo.result, ResponseBaseData.class);
							// Other result codes and parse failures leave the list unchanged with
							// no message.
							if (re.result == 0) {
								ToastUtils.toast(MyCommentActivity.this, re.message);
								MyCommentActivity.this.onResume();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onEnd(Context context) {
					}
				}

		);
	}
}
