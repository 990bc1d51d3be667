/*
 * Shows a merchant's received comments in a list that supports pull-to-refresh and load-more, and
 * lets the merchant reply to, edit or delete a reply. getData posts the business id with index,
 * rows and isRefresh values, parses the reply, and either appends to or prepends onto the shared
 * list that the adapter renders. The cursors firstTimeFirstId and lastId, set from loaded items,
 * drive the next refresh and load-more requests. A reply or edit that returns result code 100, or
 * a successful delete, clears the list and reloads as many items as were shown, then restores the
 * scroll position recorded by the scroll listener.
 */
package com.ralranor.autoparts.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.entities.EntityBase;
import com.ralranor.autoparts.entities.EntityCommentList;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.ralranor.autoparts.utils.XListView;
import com.ralranor.autoparts.view.RoundDialog;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.daoexample.tb_busi_commentList;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家评论
 *
 */
public class SellerCommentActivity extends BaseActivity {
	private XListView lv_seller_comment;
	private List<tb_busi_commentList> list = new ArrayList<tb_busi_commentList>();
	private TextView tv_top_center;
	private SellerCommentAdapter adapter;
	/**
	 * Start index sent with each request; refresh and load-more overwrite it with an item id.
	 */
	private String index = "0";// (定义起始查询位置)
	private String rows = Constants.queryItemNum;// 定义每页最大查询数
	/**
	 * Id of the newest loaded comment, sent as the index for pull-to-refresh; it stays "0" until a
	 * first page with at least one item arrives.
	 */
	private String firstTimeFirstId = "0";
	/**
	 * Id of the last comment in the list, sent as the index for load-more.
	 */
	private String lastId = "0";
	/**
	 * First visible row and its pixel offset, recorded whenever scrolling stops and reapplied
	 * after a reload.
	 */
	protected int currentFirstPosition;
	protected int firstChildTop;
	/**
	 * Set before a full reload so the next successful response restores the recorded scroll
	 * position once.
	 */
	private boolean needToScroll = false;
	private String isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_comment);
		// initView must run first because initDate sets listeners on the list view and fetches
		// into the adapter.
		initView();
		initDate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so delItem can trigger this reload by calling the
		// method directly with 100.
		if (resultCode==100) {
			needToScroll = true;
			int shown = list.size(); // 重新加载已显示的条数，以便回到原来的位置
			list = null;
			list = new ArrayList<>();
			adapter.notifyDataSetChanged();
			// Reloads at least 10 rows but never fewer than were shown. For example, 23 shown
			// gives rows "23", while 4 shown gives rows "10", so the old scroll position still has
			// data under it.
			if (shown>10) {
				getData("0", shown+"","0");
			} else {
				getData("0", "10","0");
			}
		}
	}

	/**
	 * The rows parameter hides the field of the same name, so the end-of-data test below compares
	 * against the count actually requested.
	 */
	private void getData(final String startIndex, final String rows, final String refresh) {
		String busiId = UserInfoUtils.getUser().data.getBusiId()+"";
		MyHttpUtils http = new MyHttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("busiId", busiId);
		params.addBodyParameter("index", startIndex);
		params.addBodyParameter("rows", rows);
		params.addBodyParameter("isRefresh", refresh);
		String url = "http://www.shop.example:8000/getBusiCommentList.do";
		http.send(SellerCommentActivity.this, HttpRequest.HttpMethod.POST, url,
				params, new MyHttpUtils.MyRequestCallBack() {
					public void onSuccess(Context context,
										  ResponseInfo<String> responseInfo) {
						try {
							Gson gson = new Gson();
							EntityCommentList entityCommentList = new EntityCommentList();
							entityCommentList = gson
									.fromJson(
											responseInfo.result,
											EntityCommentList.class);
							// Records the newest id from a first page or a refresh, so the next
							// refresh asks only for comments after it.
							if ((startIndex.equals("0") || refresh.equals("1")) && entityCommentList.getReData().size() > 0) {
								firstTimeFirstId = entityCommentList.getReData().get(0).getId();
							}
							// Refresh results are newer than everything shown, so they go in
							// front: new items first, then the old list.
							if (refresh.equals("1")) {
								List<tb_busi_commentList> listTemp = new ArrayList<>();
								List<tb_busi_commentList> listData = new ArrayList<>();
								listTemp.addAll(entityCommentList.getReData());
								listData = list;
								list = null;
								list = new ArrayList<>();
								list.addAll(listTemp);
								list.addAll(listData);
							} else {
								list.addAll(entityCommentList.getReData());
							}

							// 下拉刷新只取更新的评论，还有没有更早的不变（列表原本为空时除外）
							if (!refresh.equals("1") || startIndex.equals("0")) {
								if (entityCommentList.getReData().size() < 1) {
									lv_seller_comment.setLoadNodata(false);
								}else{
									lv_seller_comment.setLoadNodata(true);
									lastId=list.get(list.size()-1).getId();
								}
								// This check overrides the one above. If 10 rows were requested
								// and 7 came back, load-more is marked as having no more data; if
								// exactly 10 came back, more may exist.
								if (!rows.equals(entityCommentList.getReData().size()+"")) {
									lv_seller_comment.setLoadNodata(false);
								} else {
									lv_seller_comment.setLoadNodata(true);
								}
							}
							adapter.notifyDataSetChanged();
							if (needToScroll) {
								needToScroll = false;
								// Delayed so the list has laid out the new rows before the saved
								// position is applied.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										lv_seller_comment.setSelectionFromTop(currentFirstPosition,firstChildTop);
									}
								}, 100);
							}
						} catch (Exception e) {
							ToastUtils.toast(SellerCommentActivity.this, "数据服务异常，请联系客服！");
						}

					}

					@Override
					public void onEnd(Context context) {
						lv_seller_comment.stopLoadMore();
						lv_seller_comment.stopRefresh();
					}
				});
	}

	private void initDate() {
		lv_seller_comment
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh sends the newest known id with isRefresh "1", and
						// getData prepends what comes back.
						index = firstTimeFirstId;
						isRefresh = "1";
						getData(index, rows,isRefresh);
					}
					@Override
					public void onLoadMore() {
						// Load-more sends the last item's id with isRefresh "0", and getData
						// appends the results.
						index = lastId;
						isRefresh = "0";
						getData(index, rows,isRefresh);
					}
				});

		lv_seller_comment.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Records the position only when scrolling has settled. getChildAt(0) is null when
				// no rows are shown, and then the offset is 0.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					currentFirstPosition = lv_seller_comment.getFirstVisiblePosition();
					View firstView = lv_seller_comment.getChildAt(0);
					firstChildTop = firstView != null ? firstView.getTop() : 0;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		list = null;
		list = new ArrayList<>();
		// The first page starts at "0" with isRefresh "0", which also sets both cursors when it
		// has data.
		getData("0",rows,"0");

	}

	private void initView() {
		tv_top_center = (TextView) findViewById(R.id.tv_top_center);
		lv_seller_comment = (XListView) findViewById(R.id.lv_seller_comment);
		tv_top_center.setText("点评回复");
		adapter = new SellerCommentAdapter();
		lv_seller_comment.setAdapter(adapter);
		lv_seller_comment.setPullLoadEnable(true);
		lv_seller_comment.setPullRefreshEnable(true);
	}

	class SellerCommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards the moments when list is null while being replaced.
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SellerCommentActivity.this).inflate(
						R.layout.item_seller_comment, null);
			}
			// The item is captured as final so the click handlers below act on this row's comment
			// even after the view is reused.
			final tb_busi_commentList itemData=list.get(position);

			TextView seller_comment_orderId= AdapterViewHolderHelper.get(convertView, R.id.tv_sellerComment_comment_orderId);
			seller_comment_orderId.setText(itemData.getOrderId());

			TextView order_time= AdapterViewHolderHelper.get(convertView,R.id.tv_sellerComment_comment_time);
			order_time.setText(itemData.getCommentTime());

			TextView couster_name= AdapterViewHolderHelper.get(convertView, R.id.tv_sellerComment_couster_name);
			if(itemData.getCommentPerson()==null||itemData.getCommentPerson().equals("")){
				couster_name.setText("匿名");
			}else {
				couster_name.setText(itemData.getCommentPerson());
			}

			TextView comment_time= AdapterViewHolderHelper.get(convertView, R.id.tv_sellerComment_comment_time);
			comment_time.setText(itemData.getCommentTime());

			TextView couster_comment= AdapterViewHolderHelper.get(convertView, R.id.tv_sellerComment_couster_comment);
			couster_comment.setText(itemData.getCommentContent());

			TextView my_replay= AdapterViewHolderHelper.get(convertView, R.id.tv_sellerComment_my_replay);
			TextView re_commtent= AdapterViewHolderHelper.get(convertView, R.id.tv_re_comment);
			ImageView iv_sellercomment_del= AdapterViewHolderHelper.get(convertView, R.id.iv_sellercomment_del);
			TextView tv_sellercomment_del= AdapterViewHolderHelper.get(convertView, R.id.tv_sellercomment_del);
			LinearLayout ll_update_replay= AdapterViewHolderHelper.get(convertView, R.id.ll_update_replay);
			LinearLayout ll_del_my_comment= AdapterViewHolderHelper.get(convertView, R.id.ll_del_my_comment);
			// With no reply yet, the reply text is hidden, the action reads "回复", and the delete
			// control is dimmed (alpha 163 of 255, lighter grey text). With a reply, it is shown
			// and the action reads "修改".
			if ((itemData.getReplyContent()==null||itemData.getReplyContent().equals(""))){
				my_replay.setVisibility(View.GONE);
				re_commtent.setText("回复");
				iv_sellercomment_del.setAlpha(163);
				tv_sellercomment_del.setTextColor(Color.parseColor("#dadada"));
			}else {
				my_replay.setVisibility(View.VISIBLE);
				my_replay.setText("【我的回复】:"+itemData.getReplyContent());
				re_commtent.setText("修改");
				iv_sellercomment_del.setAlpha(255);
				tv_sellercomment_del.setTextColor(Color.parseColor("#999999"));
			}
			// Users whose VIP grade is "00" get neither the reply/edit nor the delete action.
			if (UserInfoUtils.getUser().data.getVipGrade().equals("00")) {
				ll_update_replay.setVisibility(View.GONE);
				ll_del_my_comment.setVisibility(View.GONE);
			}
			ll_update_replay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(SellerCommentActivity.this,ReplyAndUpdateActivity.class);
					intent.putExtra("itemData",itemData);
					// Request code 100 is sent, but onActivityResult reacts to result code 100
					// from the reply screen.
					startActivityForResult(intent,100);
				}
			});

			ll_del_my_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// only an existing reply can be deleted
					if (itemData.getReplyContent()!=null&&!itemData.getReplyContent().equals("")){
						View v = LayoutInflater.from(SellerCommentActivity.this).inflate(
								R.layout.activity_mycomment_dialog_delete, null);
						// Confirmation dialog: the delete button dismisses it and calls delItem,
						// and the other button only dismisses it.
						final RoundDialog dialog = new RoundDialog(SellerCommentActivity.this, v, R.style.dialog_yuan);
						dialog.show();
						View del = v.findViewById(R.id.activity_mycomment_dialog_del);
						View no = v.findViewById(R.id.activity_mycomment_dialog_no);
						del.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
								delItem(itemData);
							}
						});
						no.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});
					}
				}
			});
			return convertView;
		}
	}
	/**
	 * Posts the comment id with the authorization header to remove the merchant's reply.
	 */
	private void delItem(tb_busi_commentList itemData) {
		final String url = "http://www.shop.example:8000/deleteBusiCommentReply.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("commentId",itemData.getCommentId());
		params.addHeader(Constants.authorizationHeader[0], Constants.authorizationHeader[1]);
		MyHttpUtils http = new MyHttpUtils();
		http.send(SellerCommentActivity.this, HttpRequest.HttpMethod.POST,url, params, new MyHttpUtils.MyRequestCallBack() {
			@Override
			public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
				try {
					Gson gson = new Gson();
					EntityBase entity =new EntityBase();
					entity = gson.fromJson(responseInfo.result,EntityBase.class);
					// Shows the server's message whatever its status, then reloads the list the
					// same way as after a reply. Only a JSON parse error is caught here.
					ToastUtils.toast(SellerCommentActivity.this,entity.getMessage());
					onActivityResult(0, 100, null); // 与回复、修改之后一样重新加载列表
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onEnd(Context context) {
			}
		});
	}
}
