/*
 * Runs the first registration screen: the user picks a shop type, enters a phone number, a
 * password twice and an SMS code, and the screen registers and then logs in. Tapping the code
 * button starts a 60-second TimeCount and requests the SMS on a worker thread. Tapping register
 * validates the fields, has AVOSCloud verify the code, and then posts the registration form. A
 * result of "0" chains into doLoging, which stores the token and user and opens RegisterStep2. The
 * handlers share the field values, userType and the timer tc, and the request callbacks later
 * reset that timer.
 */
package com.ralranor.autoparts.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.google.gson.Gson;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.entities.EntityBase;
import com.ralranor.autoparts.entities.EntityLogin;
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

public class RegisterStep1 extends BaseActivity {
	private Button bt_register;  // 注册按钮
    /**
     * Sent as the userType form field; it stays "0" (repair shop) until a type row is tapped, so
     * registering without tapping one sends "0".
     */
    private String userType="0";
    private Button bt_get_checkcode;
    private LinearLayout ll_qipeidian, ll_qixiuchang;  // 汽配店， 汽修厂
    
    private ImageView iv_qipei, iv_qixiu;

	private EditText et_psw;
	private EditText et_pwd_sure;
	private EditText et_phone;
	private EditText et_check_code;
	/**
	 * Created on each send-code click, so it stays null until the first click; any reader must
	 * check for null.
	 */
	private TimeCount tc;
	/**
	 * Filled by the register click from the input fields and read later inside the verification
	 * callback.
	 */
	private String username, usepwd, usepwd_second, checkcode;

	private String phone;
	private EntityBase register;
    //标题
	private TextView  tv_top_center;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		   // initView must run before initOnclick, because the listeners dereference the views
		   // that initView looks up.
		   super.onCreate(savedInstanceState);
	       setContentView(R.layout.activity_register1);
	       initView();
		   initData();
		   initOnclick();
	}
	 
	private void initOnclick() {
		bt_register.setOnClickListener(new View.OnClickListener(){
		     public void onClick(View v) {   // 注册
		    	  // Each check below stops at the first failure with a toast; nothing is sent
		    	  // until every check passes.
		    	  usepwd = et_psw.getText().toString();
	 		      usepwd_second = et_pwd_sure.getText().toString();
	 		      phone = et_phone.getText().toString();
	 		      username = phone;
	 		      checkcode = et_check_code.getText().toString();
	 			    // username is copied from phone, so an empty phone field is caught here with
	 			    // the user-name prompt, before any password check runs.
	 			    if (username.equals("")) {
	 					Toast.makeText(RegisterStep1.this, "请输入用户名", Toast.LENGTH_SHORT).show();	
	 				    
	 				} else if (usepwd.equals("")) {
	 					Toast.makeText(RegisterStep1.this, "请输入密码", Toast.LENGTH_SHORT).show();
	 	      
	 				} else if(usepwd.length() < 6){
	 					   Toast.makeText(RegisterStep1.this, "密码长度最短不能少于6位!", Toast.LENGTH_SHORT).show();	
	 	
	 			   }else if (usepwd_second.equals("")) {
	 			    	Toast.makeText(RegisterStep1.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
	 		
	 				}else if (!usepwd.equals(usepwd_second)) {	
	 					Toast.makeText(RegisterStep1.this, "两次的密码输入不一致", Toast.LENGTH_SHORT).show();
	 	
	 				} else if (phone.equals("")) {	
	 					Toast.makeText(RegisterStep1.this, "请输入登录手机号码", Toast.LENGTH_SHORT).show();
	 	
	 			    } else if (checkcode.equals("")) {	
	 					Toast.makeText(RegisterStep1.this, "请输入验证码", Toast.LENGTH_SHORT).show();
	 	
	 			    }else if (!JQUtils.isMobileNum(phone)) {	
	 					Toast.makeText(RegisterStep1.this, "请输入正确的登录手机号码", Toast.LENGTH_SHORT).show();
	 			    	// The bad number is cleared so the user has to retype it.
	 			    	et_phone.setText("");

	 			    }else { // 判断验证码是否正确
	 					// The dialog stays up until the AVOSCloud callback dismisses it, whatever
	 					// the outcome.
	 					ProgressDialogUtils.show(RegisterStep1.this);
	                    AVOSCloud.verifyCodeInBackground(et_check_code.getText().toString().trim(), et_phone.getText().toString().trim(),new AVMobilePhoneVerifyCallback() {
					     @Override
					     public void done(AVException e) {
						   ProgressDialogUtils.dismiss(RegisterStep1.this);
						   // A null exception means the code matched this phone; only then is the
						   // registration request sent.
						   if(e==null){ //验证码正确
							   registerRequest(username, usepwd, phone, checkcode); // 注册请求
						     }else{ // 验证码不正确
							ToastUtils.toast(RegisterStep1.this, "验证码不正确");
						    }
					     }
				        });
			          }

		     }
		});
		
		bt_get_checkcode.setOnClickListener(new View.OnClickListener() { //发送验证码
			public void onClick(View v) {
				    phone = et_phone.getText().toString().trim();
	    		    if (!JQUtils.isMobileNum(phone)) {	
	    				Toast.makeText(RegisterStep1.this, "请输入正确的登录手机号码", Toast.LENGTH_SHORT).show();
	    		    	et_phone.setText("");
	    		     }else{
	    	   		     // Started before the request so the button greys out at once: 60,000 ms
	    	   		     // with a 1,000 ms tick.
	    	   		     tc = new TimeCount(60 * 1000, 1000);
	    	   		     tc.start();
	    		    
		    				//验证码发送
		    			    new Thread(){
		    					public void run() {
		    					try {
		                            
		    					   AVOSCloud.requestSMSCode(et_phone.getText()
												.toString().trim(), "示例商城","注册", 10);	
		    					   bt_get_checkcode.post(new Runnable(){
									@Override
									public void run() {
										ToastUtils.toast(RegisterStep1.this, "验证码已发送，请注意查收");
									}
								});
		    					 
		    					} catch (final AVException e) {
									e.printStackTrace();
									bt_get_checkcode.post(new Runnable(){
										@Override
										public void run() {
											ToastUtils.toast(RegisterStep1.this,e.getMessage());		
											// On failure the countdown is stopped and onFinish is
											// called directly to re-enable the button, because
											// CountDownTimer.cancel does not invoke onFinish
											// itself.
											tc.cancel();
											tc.onFinish();
										}
									});

								}
		    					
		    				}}.start();	
	    		     }
	    		
		}});

		ll_qixiuchang.setOnClickListener(new View.OnClickListener(){ 
			   public void onClick(View v) { // 汽车修理厂
		    		// initImage clears both dots so that only the tapped type shows as selected.
		    		initImage();
		    		iv_qixiu.setImageResource(R.drawable.dot_press);
		    		userType="0";
		    		
			   }
		  });	
		
		
		ll_qipeidian.setOnClickListener(new View.OnClickListener(){
			   public void onClick(View v) { //汽配店
		    		initImage();
		    		iv_qipei.setImageResource(R.drawable.dot_press);
		    		userType="1";

			    }
		  });	

		
		et_psw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View view, boolean hasFocus) {
	            // Warns only when focus leaves a field holding 1 to 5 characters; an empty field
	            // gets no warning here, because the register click reports it.
	            if(!hasFocus)
	            	if (et_psw.getText().toString().length() < 6 && et_psw.getText().toString().length()>0 ) {	   
	            		ToastUtils.toast(RegisterStep1.this, "密码长度最短不能少于6位!");
                        
	                }
	        
	        }
		});
	}

	/**
	 * Posts the registration form; checkcode has already been verified and is not sent. The
	 * password goes out as the digest from JQUtils.getMD5 with isEncypt "1", and the same digest
	 * is reused for the automatic login.
	 */
	protected void registerRequest(final String username, String usepwd,
			String phone, String checkcode) {
		final String usepwdMd5 = JQUtils.getMD5(usepwd);  // 密码MD5加密
		RequestParams params = new RequestParams();
		params.addBodyParameter("userType",userType);// 用户类型 0为汽修厂 1为汽配店
		params.addBodyParameter("userName", username);
		params.addBodyParameter("userPwd",usepwdMd5);  // 密码MD5加密
		params.addBodyParameter("mobile",phone);
		params.addBodyParameter("isEncypt","1"); //（1：密码加密 非1：密码无加密）
		String url = "http://www.autoparts-shop.example:8000//register.do";
		ProgressDialogUtils.show(RegisterStep1.this);
		MyHttpUtils httpUtils = new MyHttpUtils();
		// onSuccess parses the body into EntityBase; a malformed body or a null result throws, and
		// the catch reports it with the service-error toast.
		httpUtils.send(RegisterStep1.this,HttpRequest.HttpMethod.POST,url,params,new MyHttpUtils.MyRequestCallBack() {
				public void onSuccess(Context context,ResponseInfo<String> responseInfo) {
					try {
						Gson gson = new Gson();
						EntityBase register = new EntityBase();
						register = gson.fromJson(
								responseInfo.result,
								EntityBase.class);
						Toast.makeText(RegisterStep1.this,
								register.getMessage(), Toast.LENGTH_SHORT).show();
						// The server message is shown in every case; only "0" triggers the login.
						if (register.getResult().equals("0")) {
							doLoging(username, usepwdMd5);
						}
					} catch (Exception e) {
						ToastUtils.toast(RegisterStep1.this,"数据服务异常，请联系客服！");
					}
				}
				// When MyHttpUtils ends the request, this closes the dialog and resets the
				// send-code button, so the user can ask for a new code after a registration
				// attempt.
				public void onEnd(Context context) {
					 ProgressDialogUtils.dismiss(context);			
					 // 未点击获取验证码时计时器尚未创建
					 if (tc != null) {
						 tc.cancel();
						 tc.onFinish();
					 }
				}
		});
	}

	/**
	 * Logs in with the already-hashed password so registration leads straight into a session,
	 * identifying the device by its AVInstallation id.
	 */
	protected void doLoging(String username, String usepwdMd5) { // 注册成功后自动登录
		String url="http://www.autoparts-shop.example:8000/login.do";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", username);
		params.addBodyParameter("userPwd", usepwdMd5);
		params.addBodyParameter("isEncypt", "1");
		params.addBodyParameter("deviceId",AVInstallation.getCurrentInstallation().getInstallationId()); 
		params.addBodyParameter("deviceType", "android");
		MyHttpUtils http =new MyHttpUtils();
		http.send(RegisterStep1.this, HttpRequest.HttpMethod.POST, url, params, false,
				new MyHttpUtils.MyRequestCallBack() {
				public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
					EntityLogin entitylog = new EntityLogin();
					try {
						Gson gson =new Gson();
						entitylog = gson.fromJson(responseInfo.result, EntityLogin.class);
						// If the Authorization header is absent, token[0] throws and the catch
						// shows the service error, so no user is stored and RegisterStep2 is not
						// opened.
						Header[] token = responseInfo.getHeaders("Authorization");
						// The header's string form is split on colons, and the resulting array is
						// stored both in UserInfoUtils and in Constants.authorizationHeader.
						UserInfoUtils.setToken(token[0].toString().split(":"));  //设置token
						Constants.authorizationHeader = token[0].toString().split(":");
						UserInfoUtils.setUser(entitylog.getReData()); //设置用户信息
						// isBusi "1" selects the business user name to remember as lastUserName;
						// any other value keeps the plain user name.
						if(entitylog.getReData().isBusi.equals("1")){
							SharedPreferencesObjectUtils.saveObject(RegisterStep1.this, "lastUserName",entitylog.getReData().data.getBusiUserName());
						}else{
							SharedPreferencesObjectUtils.saveObject(RegisterStep1.this, "lastUserName",entitylog.getReData().data.getUserName());
						}
						SharedPreferencesObjectUtils.saveObject(RegisterStep1.this, "token", UserInfoUtils.getToken());
						// Reached only when every step above succeeded; this activity is not
						// finished, so it stays on the back stack.
						Intent intent = new Intent(RegisterStep1.this,RegisterStep2.class);
						startActivity(intent);
					 } catch (Exception e) {
						 ToastUtils.toast(RegisterStep1.this,"数据服务异常，请联系客服！");
					 }
				}
				// Nothing to clean up, since no progress dialog is shown for the login request.
				public void onEnd(Context context) {
				}
			});
	}

	private void initImage() {
		iv_qipei.setImageResource(R.drawable.dot_nor);
		iv_qixiu.setImageResource(R.drawable.dot_nor);
	}

	private void initData() {				
	}

	private void initView() {
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_get_checkcode = (Button) findViewById(R.id.bt_get_checkcode);
		
		ll_qipeidian = (LinearLayout) findViewById(R.id.ll_qipeidian);
		ll_qixiuchang = (LinearLayout) findViewById(R.id.ll_qixiuchang);
		
		iv_qipei = (ImageView) findViewById(R.id.iv_qipei);
		iv_qixiu = (ImageView) findViewById(R.id.iv_qixiu);
		
		et_psw = (EditText) findViewById(R.id.et_psw);
		et_pwd_sure = (EditText) findViewById(R.id.et_pwd_sure);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		
		
		tv_top_center = (TextView) findViewById(R.id.tv_top_center);
		tv_top_center.setText("注册");

	}
	
    /**
     * Drives the send-code button: greyed and unclickable while counting, restored when the count
     * ends or when onFinish is called by hand.
     */
    private class TimeCount extends CountDownTimer {
    	public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
	
		@Override
		public void onFinish() {
			// Callers also invoke this directly after cancel to reset the button early.
			bt_get_checkcode.setText("重新获取");
			bt_get_checkcode.setClickable(true);
			bt_get_checkcode.setBackgroundResource(R.drawable.green_button_nor);
		}

		@Override
		public void onTick(long millisUntilFinished) {	    
			bt_get_checkcode.setClickable(false);
			// Shows whole seconds left, truncated; for example, 45,700 ms left gives 45700 / 1000
			// = 45.
			bt_get_checkcode.setText(millisUntilFinished / 1000 + "秒后重新获取");
			bt_get_checkcode.setBackgroundResource(R.drawable.grey_button);	
		}
	}	
 
}
