/*
 * Lets the user rate and comment on one history entry passed in the "data" intent extra. Like,
 * dislike and anonymous are toggled by tapping their surrounding layouts, and onClick keeps like
 * and dislike mutually exclusive. Submit runs sendData, which refuses an empty comment. Otherwise
 * it posts the choices, ids, text and current time, shows the server's message, and closes on
 * result 0.
 */
package com.ralranor.autoparts.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.mine.model.FreightDeclareData.FreightDeclare;
import com.ralranor.autoparts.mine.model.ResponseBaseData;
import com.ralranor.autoparts.utils.DateUtils;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.MyHttpUtils.MyRequestCallBack;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 历史申报--评论页面
 * 
 */
public class MyHistoryWriteCommentActivity extends BaseActivity implements OnClickListener {

	private FreightDeclare data;
	private String TAG = getClass().getSimpleName();
	private View mButtonSubmit, mCheckBoxLimingLayout, mCheckBoxLikeLayout, mCheckBoxUnLikeLayout;
	private CheckBox mCheckBoxLike, mCheckBoxUnLike, mCheckBoxLiming;
	private EditText mEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_writecomment);
		initView();
	}

	@Override
	public void backAction(View v) {
		this.finish();
	}

	public void initView() {
		((TextView) findViewById(R.id.tv_top_center)).setText("发表评论");
		mCheckBoxLikeLayout = findViewById(R.id.activity_history_writecomment_checkbox_like_layout);
		mCheckBoxUnLikeLayout = findViewById(R.id.activity_history_writecomment_checkbox_unlike_layout);
		mCheckBoxLimingLayout = findViewById(R.id.activity_history_writecomment_checkbox_liming_layout);
		mCheckBoxLike = (CheckBox) findViewById(R.id.activity_history_writecomment_checkbox_like);
		mCheckBoxUnLike = (CheckBox) findViewById(R.id.activity_history_writecomment_checkbox_unlike);
		mCheckBoxLiming = (CheckBox) findViewById(R.id.activity_history_writecomment_checkbox_liming);
		mButtonSubmit = findViewById(R.id.activity_history_writecomment_button_submit);
		mEditText = (EditText) findViewById(R.id.activity_history_writecomment_edit);
		mButtonSubmit.setOnClickListener(this);
		mCheckBoxLikeLayout.setOnClickListener(this);
		mCheckBoxUnLikeLayout.setOnClickListener(this);
		mCheckBoxLimingLayout.setOnClickListener(this);
		// sendData reads busiId and orderId from this entry, so the extra has to be present before
		// submit is pressed.
		data = (FreightDeclare) getIntent().getSerializableExtra("data");
	}

	private void sendData() {
		// commentType is 0 when like is checked and 1 otherwise, so with neither box checked the
		// comment is sent with 1, the same as dislike. anonymous is 1 only when its box is
		// checked.
		int isLike = isLike() ? 0 : 1;
		int isLiMing = mCheckBoxLiming.isChecked() ? 1 : 0;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", Constants.userData.reData.getUserName());
		params.addBodyParameter("busiId", data.getBusiId() + "");
		params.addBodyParameter("orderId", data.getOrderId() + "");
		params.addBodyParameter("commentType", isLike + "");
		params.addBodyParameter("anonymous", isLiMing + "");
		// The text is trimmed, so a comment made only of spaces counts as empty and gets the toast
		// instead of a request.
		String t = mEditText.getText().toString().trim();
		if (t.length() != 0 && t != null) {
			params.addBodyParameter("commentContent", t);
			params.addBodyParameter("commentTime", DateUtils.getNowDate());
			params.addHeader(Constants.authorizationHeader[0], Constants.authorizationHeader[1]);
			ProgressDialogUtils.show(this);
			MyHttpUtils httpUtils = new MyHttpUtils();
			httpUtils.send(MyHistoryWriteCommentActivity.this, HttpMethod.POST, "http://autoparts.example:8000/busiComment.do", params, new MyRequestCallBack() {
				@Override
				public void onSuccess(Context mContext, ResponseInfo<String> responseInfo) {
					Gson gson = new Gson();
					ResponseBaseData re = gson.fromJson(responseInfo.result, ResponseBaseData.class);
					ToastUtils.toast(MyHistoryWriteCommentActivity.this, re.message);
					// The server's message is shown in every case, but the screen closes only on
					// result 0; any other result keeps it open with the text intact for another
					// try.
					if (re.result == 0) {
						MyHistoryWriteCommentActivity.this.finish();
					}
				}

				@Override
				public void onEnd(Context mContext) {
					ProgressDialogUtils.dismiss(mContext);
				}
			});
		} else {
			ToastUtils.toast(this, "评论不能为空");
		}
	}

	@Override
	public void onClick(View v) {
		// Any view other than submit or the anonymous layout is treated as like or dislike: both
		// are cleared, then the tapped one is checked. Tapping an already checked choice therefore
		// keeps it checked rather than toggling it off.
		if (v == mButtonSubmit) {
			sendData();
		} else if (v == mCheckBoxLimingLayout) {
			mCheckBoxLiming.setChecked(!mCheckBoxLiming.isChecked());
		} else {
			resetAll();
			if (v == mCheckBoxUnLikeLayout) {
				mCheckBoxUnLike.setChecked(true);
			} else {
				mCheckBoxLike.setChecked(true);
			}
		}
	}

	public boolean isLike() {
		return mCheckBoxLike.isChecked();
	}

	/**
	 * Clears only like and dislike; the anonymous choice is left as it is.
	 */
	private void resetAll() {
		mCheckBoxLike.setChecked(false);
		mCheckBoxUnLike.setChecked(false);
	}
}
