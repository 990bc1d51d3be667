/*
 * Lets the user reply to a comment, or change an existing reply, for the comment passed in the
 * intent extra "itemData". Whether the comment already has reply text decides the mode: initData
 * sets commentReplyType and the screen texts. The submit listener uses that flag to choose between
 * two POST endpoints, which receive the same comment id, trimmed content and current time. When a
 * response parses, the server's message is shown, result code 100 is returned to the caller and
 * the activity closes.
 */
package com.ralranor.autoparts.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.entities.EntityBase;
import com.ralranor.autoparts.utils.DateUtils;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.daoexample.tb_busi_commentList;

/**
 * 回复评论或修改回复的评论
 */
public class ReplyAndUpdateActivity extends BaseActivity {

	private TextView tv_username;
	private TextView tv_reply_time;
	private TextView tv_reply_content;
	private TextView tv_top_center;
	/**
	 * Set once in initData from whether the comment already has reply text, and read by the submit
	 * listener to pick the endpoint.
	 */
	private int commentReplyType = 0; // 0 回复  1修改
	private tb_busi_commentList itemData;
	private Button bt_submit_reply_update;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_update);
		// Without this extra, neither initData nor the submit listener runs, so the screen keeps
		// its layout defaults and the button does nothing.
		itemData = (tb_busi_commentList) getIntent().getSerializableExtra("itemData");

		// initView must come before initData, which writes into these views.
		initView();

		if(itemData!=null){
			initData();
			initOnclick();
		}
	}

	/** 数据监听方法 */
	private void initOnclick() {
		bt_submit_reply_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String commentContent = tv_reply_content.getText().toString().trim();
				// The content is trimmed first, so input made only of whitespace is rejected just
				// like empty input.
				if(commentContent.equals("")||commentContent==null){ // 提交评论为空
					ToastUtils.toast(ReplyAndUpdateActivity.this, "回复内容不能为空!");
					return ;
				}
				// Post 请求提交 内容单号 内容  时间 参数
				String commentId = itemData.getCommentId()+"";
				// The time sent is taken on the device at the moment of submitting.
				String commentTime = DateUtils.getNowDate();
				
				if(commentReplyType == 0){  // 回复评论
					sendCommentReply(commentId, commentContent, commentTime);
				}else { // 修改回复
					sendUpdateCommentReply(commentId, commentContent, commentTime);
				}
				
				
			}
		});
		
	}

	/**  修改方法:
	 * @param commentId
	 * @param commentContent
	 * @param commentTime
	 **/
	protected void sendUpdateCommentReply(String commentId,
			String commentContent, String commentTime) {
		
		MyHttpUtils http = new MyHttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("commentId", commentId);
		params.addBodyParameter("commentContent", commentContent);
		params.addBodyParameter("commentTime", commentTime);
		
		// The token helper supplies a header name and value as a two-element array, which is added
		// as-is.
		String[] t = UserInfoUtils.getToken();
		params.addHeader(t[0], t[1]);
		String url = "http://www.autoparts.example:8000/updateBusiCommentReply.do";
		http.send(ReplyAndUpdateActivity.this, HttpRequest.HttpMethod.POST, url, params, new MyHttpUtils.MyRequestCallBack() {

			@Override
			public void onEnd(Context context) {

			}

			@Override
			public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
				EntityBase entity;
				try {
					entity = new EntityBase();
					Gson gson = new Gson();

					entity = gson.fromJson(responseInfo.result,
							EntityBase.class);
					// Any response that parses is handled as success: the message is shown, result
					// code 100 goes to the caller and the screen closes. If an exception is
					// thrown, nothing is shown and the screen stays open.
					ToastUtils.toast(ReplyAndUpdateActivity.this, entity.getMessage());
					
					setResult(100);  // 100 操作成功  
					
					ReplyAndUpdateActivity.this.finish();
				} catch (Exception e) {
					
				}
			}
		});
	
	}

	/** 回复方法:参数列表
	 * @param commentId
	 * @param commentContent
	 * @param commentTime
	 **/
	protected void sendCommentReply(String commentId, String commentContent, String commentTime) {
		MyHttpUtils http = new MyHttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("commentId", commentId);
		params.addBodyParameter("commentContent", commentContent);
		params.addBodyParameter("commentTime", commentTime);
		String[] t = UserInfoUtils.getToken();
		params.addHeader(t[0], t[1]);
		String url = "http://www.autoparts.example:8000/busiCommentReply.do";
		http.send(ReplyAndUpdateActivity.this, HttpRequest.HttpMethod.POST, url, params, new MyHttpUtils.MyRequestCallBack() {

			@Override
			public void onEnd(Context context) {

			}

			@Override
			public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
				EntityBase entity;
				try {
					entity = new EntityBase();
					Gson gson = new Gson();

					entity = gson.fromJson(responseInfo.result,
							EntityBase.class);
					// Same handling as the update request: a parsed response shows its message,
					// returns 100 and closes the screen.
					ToastUtils.toast(ReplyAndUpdateActivity.this, entity.getMessage());
					
					setResult(100);  // 100 操作成功  
					
					ReplyAndUpdateActivity.this.finish();
				} catch (Exception e) {
					
				}
			}
		});
	}

	/** 数据回显:显示数据 - 判断修改还是回复 */
	private void initData() {

		tv_username.setText(itemData.getCommentPerson());
		tv_reply_time.setText(itemData.getCommentTime());

		// A null or empty reply means reply mode, which keeps commentReplyType at 0 and relabels
		// the button. Otherwise edit mode pre-fills the existing reply for editing, and the button
		// keeps its layout text.
		if (itemData.getReplyContent() == null ||itemData.getReplyContent().equals("") ) { // 评论为空则为回复评论
			tv_top_center.setText("回复");
			bt_submit_reply_update.setText("提交回复");
		} else { // 否则为修改评论
			commentReplyType = 1; // 修改标志位
			tv_top_center.setText("修改回复");
			tv_reply_content.setText(itemData.getReplyContent());
		}

	}

	/** 控件实例初始化:所有控件都初始化 */
	private void initView() {

		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_reply_time = (TextView) findViewById(R.id.tv_reply_time);
		tv_reply_content = (TextView) findViewById(R.id.tv_reply_content);
		tv_top_center = (TextView) findViewById(R.id.tv_top_center);
		bt_submit_reply_update = (Button) findViewById(R.id.bt_submit_reply_update);
	}

}
