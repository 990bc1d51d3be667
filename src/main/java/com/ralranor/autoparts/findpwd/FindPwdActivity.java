/*
 * First step of password recovery: checks the typed phone number, asks AVOSCloud to text a code
 * and starts a 60-second countdown on the send button. When the user submits the code, it is
 * verified against the stored phone. On success the number goes to FindPwd2Activity as the "data"
 * extra and this screen closes. The countdown and the SMS failure handler share time and flag,
 * both changed on the UI thread through runnables posted to the send button.
 */
package com.ralranor.autoparts.findpwd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.utils.JQUtils;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 找回密码第一步界面 手机号界面
 * 
 */
public class FindPwdActivity extends BaseActivity {
	@ViewInject(R.id.ll_top_left)
	private TextView ll_top_left;// 返回

	@ViewInject(R.id.tv_top_center)
	private TextView tv_top_center;// 标题文字

	@ViewInject(R.id.activity_findpwd_text_tel)
	private TextView activity_findpwd_text_tel;// 电话号码

	@ViewInject(R.id.activity_findpwd_text_code)
	private TextView activity_findpwd_text_code;// 短信验证码

	@ViewInject(R.id.activity_findpwd_text_getcode)
	private TextView activity_findpwd_text_getcode;// 获取验证码按钮

	@ViewInject(R.id.activity_findpwd_text_go)
	private TextView activity_findpwd_text_go;// 下一步按钮

	/**
	 * Set only in getCodeClick, so goClick verifies against the number from the last code request,
	 * not the field's current text. Before any request it is null.
	 */
	private String phone;// 电话号码
	private int time = 60;
	/**
	 * Cleared when the SMS request fails, which ends the countdown on its next tick and re-enables
	 * the button.
	 */
	private boolean flag=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		ViewUtils.inject(this);
		tv_top_center.setText("忘记密码");
	}

	/**
	 * 发送短信验证码
	 */
	@OnClick(R.id.activity_findpwd_text_getcode)
	public void getCodeClick(View v){
		phone = activity_findpwd_text_tel.getText().toString().trim();
		if(!JQUtils.isMobileNum(phone)){
			Toast.makeText(FindPwdActivity.this, "电话号码不合法，请重新输入", Toast.LENGTH_SHORT).show();
			// An invalid number clears the field and leaves the button enabled, with no countdown.
			activity_findpwd_text_tel.setText("");
		}else{
			getCode();
			activity_findpwd_text_getcode.setEnabled(false);
			activity_findpwd_text_getcode.setTextColor(Color.parseColor("#666666"));
			// Each tick shows the current value and then decrements it. From 60, the label counts
			// 60 down to 1, about a second each. The tick that shows 0 drops time to -1 and at
			// once replaces the label with the retry text, so the button stays disabled for about
			// 60 seconds.
			activity_findpwd_text_getcode.post(new Runnable() {
				public void run() {
					activity_findpwd_text_getcode.setText(time+"秒后重发");
					--time;
					if (time<0 || !(flag)) {
						activity_findpwd_text_getcode.setText("获取验证码");
						activity_findpwd_text_getcode.setEnabled(true);
						activity_findpwd_text_getcode.setTextColor(Color.parseColor("#019934"));
						time=60;
						flag=true;
					}else {
						activity_findpwd_text_getcode.postDelayed(this, 1000);
					}
				};
			});
		}
	}
	
	/**
	 *  下一步
	 */
	@OnClick(R.id.activity_findpwd_text_go)
	public void goClick(View v){
		String code = activity_findpwd_text_code.getText().toString().trim();
		if(code.length()==0){
			ToastUtils.toast(this, "验证码不能为空！");
		}else{
			ProgressDialogUtils.show(this);
			// The callback dismisses the dialog first, so it closes on both success and failure.
			AVOSCloud.verifyCodeInBackground(code,phone, new AVMobilePhoneVerifyCallback(){

				@Override
				public void done(AVException err) {
					ProgressDialogUtils.dismiss(FindPwdActivity.this);
					if(err == null){
						Intent lIntent = new Intent(FindPwdActivity.this,FindPwd2Activity.class);
						lIntent.putExtra("data",phone);
						startActivity(lIntent);
						finish();
						ToastUtils.toast(FindPwdActivity.this, "验证成功，进入下一步");
					}else{
						ToastUtils.toast(FindPwdActivity.this, "验证码不正确");
					}
				}
				
			});
		}
	}
	

	private void getCode() {
		// requestSMSCode is called synchronously and reports failure by throwing, so it runs on a
		// new thread. Results are posted through the button's view, so the toast and the flag
		// change happen on the UI thread.
		new Thread() {
            public void run() {
                try {
                    AVOSCloud.requestSMSCode(phone, "示例商店", "找回密码", 10);
                    activity_findpwd_text_getcode.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.toast(FindPwdActivity.this, "验证码已发送，请注意查收");
                        }
                    });
                } catch (final AVException e) {
                    e.printStackTrace();
                    activity_findpwd_text_getcode.post(new Runnable() {
                        @Override
                        public void run() {
                        	ToastUtils.toast(FindPwdActivity.this, e.getMessage());
                        	flag=false;
                        }
                    });
                }
            }
        }.start();
	}
}
