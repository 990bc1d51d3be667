/*
 * Signs a user in and wires the login screen's other actions. The login button checks that both
 * fields are filled, then posts the name, the hashed password, the installation id from
 * AVInstallation and fixed flags through MyHttpUtils while a progress dialog shows.
 * executeLoginSucc parses the JSON reply into EntityLogin and, on result 0, stores the token, the
 * user and the last user name, then opens HomeActivity. The other listeners close the screen, open
 * registration or password recovery, start a QQ chat, or call the support number. initView
 * prefills the name field from the last saved user name.
 */
package com.ralranor.autoparts.loging;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVInstallation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralranor.autoparts.AutoPartsApplation;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.entities.EntityLogin;
import com.ralranor.autoparts.findpwd.FindPwdActivity;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.register.RegisterStep1;
import com.ralranor.autoparts.utils.JQUtils;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.SharedPreferencesObjectUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity {

	// 登陆界面所有控件
	private TextView tv_go_register; // 前往注册控件
	private EditText et_name; // 用户名控件
	private EditText et_password; // 密码控件
	private Button bt_loging; // 登陆按钮
	private CheckBox ck_auto_login; // 自动登陆复选框
	private ImageView iv_cancel_login; // 退出登陆控件
	private TextView tv_forget_password; // 忘记密码控件
	private TextView tv_loging_phone; // 客服电话
	private ImageView iv_loging_phone;
	private TextView tv_qq_number;// 客服qq

	private String useName;
	private String usePassword;// 用户密码输入

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loging);

		// 初始化控件
		initView();
		// initView must run first, because initData and initClick attach listeners to the fields
		// it fills from the layout.
		initData();
		// 初始化监听器
		initClick();
	}

	private void initClick() {

		/**
		 * 点击登陆按钮进行登陆操作
		 */
		bt_loging.setOnClickListener(new View.OnClickListener() {

			// A new MyHttpUtils is created on each click, just before sending.
			private MyHttpUtils httpUtils;

			@Override
			public void onClick(View arg0) {

				useName = et_name.getText().toString();
				usePassword = et_password.getText().toString();
				// 对用户名和密码进行判断
				if (useName.equals("") || usePassword.equals("")) {
					Toast.makeText(LoginActivity.this, "用户名和密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// 进行登陆请求
					String url = "http://www.shop.example:8000/login.do";
					RequestParams params = new RequestParams();
					params.addBodyParameter("userName", useName);
					// Only the MD5 of the password is sent, with isEncypt set to 1.
					String usePasswordMd5 = JQUtils.getMD5(usePassword);
					params.addBodyParameter("userPwd", usePasswordMd5);
					params.addBodyParameter("isEncypt", "1");
					// lean cloud
					params.addBodyParameter("deviceId", AVInstallation
							.getCurrentInstallation().getInstallationId());
					// lean cloud ---end

					params.addBodyParameter("flag", "0");
					params.addBodyParameter("deviceType", "android");
					ProgressDialogUtils.show(LoginActivity.this, "正在登陆",
							"正在登陆");
					httpUtils = new MyHttpUtils();

					// The progress dialog shown above is dismissed in onEnd. A successful reply
					// goes to executeLoginSucc along with this callback, so parse errors can be
					// reported through it.
					httpUtils.send(LoginActivity.this, HttpRequest.HttpMethod.POST, url,
							params, new MyHttpUtils.MyRequestCallBack() {

								@Override
								public void onSuccess(Context context,
										ResponseInfo<String> responseInfo) {
									// 处理登陆结果
									executeLoginSucc(this, context,
											responseInfo);
								}

								@Override
								public void onEnd(Context context) {
									ProgressDialogUtils.dismiss(context);
								}
							});
				}

			}

		});
		/**
		 * 点击叉取消登陆并返回上一页面
		 */
		iv_cancel_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		/**
		 * 点击注册并跳转至注册页面
		 */
		tv_go_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(LoginActivity.this,
						RegisterStep1.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.iv_connect_qq).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							// The QQ number shown on screen is put into an mqqwpa URI; if no app
							// handles it, startActivity throws and the catch shows a toast.
							String url = "mqqwpa://im/chat?chat_type=wpa&uin="
									+ tv_qq_number.getText().toString()
									+ "&version=1";
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(url)));

						} catch (Exception e) {
							ToastUtils.toast(LoginActivity.this, "你的手机没有安装QQ");
						}
					}
				});

		/**
		 * 点击忘记密码，并跳转至找回密码页面
		 */
		tv_forget_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				startActivity(new Intent(LoginActivity.this,
						FindPwdActivity.class));
			}
		});

	}

	/**
	 * 登陆请求返回之后的操作
	 * 
	 * @param callBack
	 * @param context
	 * @param responseInfo
	 */
	private void executeLoginSucc(MyHttpUtils.MyRequestCallBack callBack, Context context,
			ResponseInfo<String> responseInfo) {

		EntityLogin entitylog;
		// A JsonSyntaxException is passed to the callback's onFailure with DATA_ERROR and ends the
		// method, so entitylog is read only after a successful parse.
		try {
			Gson gson = new Gson();
			// 解析登陆信息
			entitylog = gson.fromJson(responseInfo.result.toString(),
					EntityLogin.class);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			callBack.onFailure(context, null, null, MyHttpUtils.MyRequestCallBack.DATA_ERROR);
			return;
		}

		// A non-zero result shows the server's message and stays on this screen; zero stores the
		// session and opens HomeActivity.
		if (entitylog.getResult() != 0) {
			ToastUtils.toast(this, entitylog.getMessage());
		} else {

			Header[] headers = responseInfo.getHeaders("Authorization");

			// The text of the first Authorization header is split on colons and the pieces are
			// handed to UserInfoUtils.setToken; the token is then read back from UserInfoUtils for
			// saving.
			UserInfoUtils.setToken(headers[0].toString().split(":"));
			UserInfoUtils.setUser(entitylog.getReData());

			// 保存最近一次登录的用户名
			if (entitylog.getReData().isBusi.equals("1")) {// 个体户
				SharedPreferencesObjectUtils.saveObject(this, "lastUserName",
						entitylog.getReData().data.getBusiUserName());
			} else {// 普通用户
				SharedPreferencesObjectUtils.saveObject(this, "lastUserName",
						entitylog.getReData().data.getUserName());
			}
			// 保存token
			SharedPreferencesObjectUtils.saveObject(this, "token",
					UserInfoUtils.getToken());
			// 是否自动登陆判断
			if (ck_auto_login.isChecked()) {
				SharedPreferencesObjectUtils.saveObject(this, "user",
						entitylog.getReData());
			}
			Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
			LoginActivity.this.startActivity(intent);
		}
	}

	/**
	 * 初始化数据数据
	 */
	private void initData() {
		/**
		 * 拨打客服电话
		 */

		iv_loging_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String number = tv_loging_phone.getText().toString();
				// ACTION_CALL places the call directly to the number shown in tv_loging_phone
				// instead of opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + number));
				startActivity(intent);
			}

		});

	}

	/**
	 * 初始化控件
	 */
	public void initView() {

		tv_go_register = (TextView) findViewById(R.id.tv_go_register);
		et_name = (EditText) findViewById(R.id.et_name);
		et_password = (EditText) findViewById(R.id.et_password);
		bt_loging = (Button) findViewById(R.id.bt_loging);
		ck_auto_login = (CheckBox) findViewById(R.id.ck_auto_login);
		iv_cancel_login = (ImageView) findViewById(R.id.iv_cancel_login);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_loging_phone = (TextView) findViewById(R.id.tv_loging_phone);
		iv_loging_phone = (ImageView) findViewById(R.id.iv_loging_phone);
		tv_qq_number = (TextView) findViewById(R.id.tv_qq_number);
		try {
			// Prefills the user name saved after the last successful login. A missing value clears
			// the field, and any exception leaves the field as laid out.
			String lastUserName = (String) SharedPreferencesObjectUtils.readObject(this,
					"lastUserName");
			if (lastUserName == null) {
				et_name.setText("");
			} else {
				et_name.setText(lastUserName + "");
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 销毁当前Activity
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the application-wide isLoginStart flag as this screen is destroyed.
		AutoPartsApplation.isLoginStart = false;
	}
}
