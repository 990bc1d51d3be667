/*
 * Edits one comment passed in the "data" extra. It shows the business name, time and text,
 * preselects the like or unlike box from the comment type, and on submit posts the comment id,
 * rating and trimmed text. The two checkbox layouts work as a pair: onClick clears both, then
 * checks one, so exactly one stays checked. A successful update closes the screen, and
 * MyCommentActivity reloads its list when it resumes.
 */
package com.ralranor.autoparts.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 修改点评
 */
public class MyCommentUpdateActivity extends BaseActivity implements OnClickListener {

	private EditText mEditText;
	private Button mButton;
	private View mCheckBoxLikeLayout;
	private View mCheckBoxUnLikeLayout;
	private CheckBox mCheckBoxLike;
	private CheckBox mCheckBoxUnLike;
	private TextView mTextName;
	private TextView mTextTime;

	private CustomerCommentData.CustomerComment data;

	private String TAG = getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomment_update);
		initView();
	}

	@Override
	public void backAction(View v) {
		finish();
	}

	public void initView() {
		((TextView) findViewById(R.id.tv_top_center)).setText("修改点评");

		mEditText = (EditText) findViewById(R.id.activity_mycomment_update_edit);
		mButton = (Button) findViewById(R.id.activity_mycomment_update_button_submit);
		mCheckBoxLikeLayout = findViewById(R.id.activity_mycomment_update_check_like_layout);
		mCheckBoxUnLikeLayout = findViewById(R.id.activity_mycomment_update_check_unlike_layout);
		mCheckBoxLike = (CheckBox) findViewById(R.id.activity_mycomment_update_check_like);
		mCheckBoxUnLike = (CheckBox) findViewById(R.id.activity_mycomment_update_check_unlike);

		mTextName = (TextView) findViewById(R.id.activity_mycomment_update_text_name);
		mTextTime = (TextView) findViewById(R.id.activity_mycomment_update_text_time);

		// Listeners must be set before initData, because initData selects a box by performClick,
		// which only goes through onClick once these are attached.
		mButton.setOnClickListener(this);
		mCheckBoxLikeLayout.setOnClickListener(this);
		mCheckBoxUnLikeLayout.setOnClickListener(this);

		// Must not be null: initData and sendData read it directly.
		data = (CustomerCommentData.CustomerComment) getIntent().getSerializableExtra("data");

		initData();
	}

	public void initData() {

		// 点评类型为0时选中好评，否则选中差评
		if (data.getCommentType() == 0) {
			// Type 0 checks the like box and any other value checks unlike, both through onClick's
			// reset-then-check path.
			mCheckBoxLikeLayout.performClick();
		} else {
			mCheckBoxUnLikeLayout.performClick();
		}

		mTextName.setText(data.getBusiName()); // 商家信息
		mTextTime.setText(data.getCommentTime());// 点评时间
		mEditText.setText(data.getCommentContent());// 点评内容

	}

	public void sendData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("commentId", data.getCommentId() + "");
		// Example: like checked sends "0", unlike sends "1".
		params.addBodyParameter("isCredit", isLike() ? 0 + "" : 1 + "");// 0 好评 1 差评
		String t = mEditText.getText().toString().trim();
		// Whitespace-only text trims to empty, so only a toast is shown and no request is made.
		if (t.length() == 0) {
			ToastUtils.toast(MyCommentUpdateActivity.this, "评论不能为空");
		} else {
			params.addBodyParameter("commentContent", t);
			params.addHeader(Constants.authorizationHeader[0], Constants.authorizationHeader[1]);// header

			ProgressDialogUtils.show(this);
			MyHttpUtils httpUtils = new MyHttpUtils();
			httpUtils.send(this, HttpMethod.POST, "http://www.autoparts-shop.example:8000/updateComment.do", params,
					new MyRequestCallBack() {
						@Override
						public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
							Gson gson = new Gson();
							ResponseBaseData re = gson.fromJson(responseInfo.result, ResponseBaseData.class);
							// The server message is shown for every result, but the screen closes
							// only when result is 0, so a failed update can be corrected and sent
							// again.
							ToastUtils.toast(MyCommentUpdateActivity.this, re.message);
							if (re.result == 0) {
								MyCommentUpdateActivity.this.finish();
							}
						}

						@Override
						public void onEnd(Context context) {
							ProgressDialogUtils.dismiss(context);
						}

					}

			);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mButton) {
			sendData();
		} else {
			// Any view other than the button or the unlike layout is treated as the like layout.
			resetAll();
			if (view == mCheckBoxUnLikeLayout) {
				mCheckBoxUnLike.setChecked(true);
			} else {
				mCheckBoxLike.setChecked(true);
			}
		}
	}

	public boolean isLike() {
		return mCheckBoxLike.isChecked();
	}

	private void resetAll() {
		mCheckBoxLike.setChecked(false);
		mCheckBoxUnLike.setChecked(false);
	}
}
