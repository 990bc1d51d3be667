/*
 * Second step of password recovery: takes the phone number passed under the "data" extra and lets
 * the user type a new password twice. It then posts the MD5 of that password to the
 * forget-password endpoint. go runs the input checks. sendData builds the request only when the
 * network is up, shows a progress dialog, and on a "0" result opens LoginActivity and closes this
 * screen.
 */
package com.ralranor.autoparts.findpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.entities.EntityBase;
import com.ralranor.autoparts.loging.LoginActivity;
import com.ralranor.autoparts.utils.JQUtils;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.NetWorkUtils;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 找回密码2界面
 * 
 */
public class FindPwd2Activity extends BaseActivity {
	@ViewInject(R.id.ll_top_left)
	private TextView ll_top_left;// 返回

	@ViewInject(R.id.tv_top_center)
	private TextView tv_top_center;// 标题文字

	@ViewInject(R.id.activity_findpwd2_text_newpwd)
	private EditText activity_findpwd2_text_newpwd;// 新密码

	@ViewInject(R.id.activity_findpwd2_text_newpwd2)
	private EditText activity_findpwd2_text_newpwd2;// 重复新密码

	@ViewInject(R.id.activity_findpwd2_text_go)
	private TextView activity_findpwd2_text_go;// 确定按钮

	private String phone;// 电话号码
	
	/**
	 * Set by go and read later by sendData, so it holds the trimmed first password field as it was
	 * at the click.
	 */
	private String pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd2);
		ViewUtils.inject(this);
		tv_top_center.setText("重置密码");
		// Filled by FindPwdActivity after SMS verification; without that extra, phone stays null.
		phone=getIntent().getStringExtra("data");
		activity_findpwd2_text_newpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Runs only when the field loses focus. It checks the untrimmed text and only
				// warns; it does not block submission.
				if(!arg1)
				{
					String text=activity_findpwd2_text_newpwd.getText().toString();
					if(text.length()<6)
					{
						ToastUtils.toast(FindPwd2Activity.this, "密码长度最短不能少于6位!");
					}
				}
				
			}
		});
	}

	/**
	 *  确定
	 */
	@OnClick(R.id.activity_findpwd2_text_go)
	public void go(View v){
		// The checks run in order, length first and then equality. "abc" stops at the length
		// toast. "abcdef" with "abcdeg" passes the length check and stops at the mismatch toast.
		// Only two equal values of six or more characters reach sendData.
		pwd=activity_findpwd2_text_newpwd.getText().toString().trim();
		String pwd2=activity_findpwd2_text_newpwd2.getText().toString().trim();
		if(pwd.length()<6)
		{
			ToastUtils.toast(FindPwd2Activity.this, "密码长度最短不能少于6位!");
		}
		else if (!pwd.equals(pwd2)) {
			ToastUtils.toast(FindPwd2Activity.this, "两次输入密码不一致!");
		} else if (pwd.length() == 0) {
			ToastUtils.toast(FindPwd2Activity.this, "密码不能为空!");
		} else {
			sendData();
		}
	}
	
	/**
	 * 找回密码
	 */ 
	private void sendData() {
		// With no network the method returns without a request or a message.
		if(NetWorkUtils.isNetworkAvailable(this)){
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", phone);
			// The plain password is not sent: userPass carries the JQUtils.getMD5 result, with
			// isEncypt set to "1" alongside it.
			String pwdMd5=JQUtils.getMD5(pwd);
			params.addBodyParameter("userPass",pwdMd5);
			params.addBodyParameter("isEncypt", "1");
			String url="http://www.shop.example:8000//forgetPwd.do";
			ProgressDialogUtils.show(this);
			MyHttpUtils mhu = new MyHttpUtils();
			mhu.send(FindPwd2Activity.this, HttpRequest.HttpMethod.POST, url, params, new MyHttpUtils.MyRequestCallBack() {
				
				@Override
				public void onSuccess(Context context,ResponseInfo<String> finalContent) {
				Gson mGson=new Gson();
				EntityBase base=mGson.fromJson(finalContent.result,EntityBase.class);
				ToastUtils.toast(FindPwd2Activity.this, base.getMessage());
				ProgressDialogUtils.dismiss(FindPwd2Activity.this);
				// The server's message is shown whatever the result. Only result "0" moves on; any
				// other value leaves the user here to retry.
				if(base.getResult().equals("0"))
				{
					Intent intent =new Intent(FindPwd2Activity.this,LoginActivity.class);
					startActivity(intent);
					finish();
				}
				}
				@Override
				public void onEnd(Context context) {
					// Closes the dialog on this callback as well, not only in onSuccess.
					ProgressDialogUtils.dismiss(context);
				}
				
			});
		}

	}
	

}
