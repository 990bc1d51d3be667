/*
 * Lets a logged-in user claim a cash back, either as a phone top-up (returnState 0) or as a
 * transfer to a bank account (returnState 1). onCreate checks the login first and stops if it
 * failed. It then binds the views, fills in the user's phone number, fetches the balance and wires
 * the listeners. turnBackground greys out and disables the controls of the mode that is not
 * selected. On submit, only the selected mode's fields are validated, the other mode's fields are
 * blanked, and all eight parameters are posted. The bank name comes back from SelectBankActivity
 * through onActivityResult.
 */
package com.ralranor.autoparts.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.adapter.BankListAdapter;
import com.ralranor.autoparts.entities.EntityBase;
import com.ralranor.autoparts.loging.LoginActivity;
import com.ralranor.autoparts.mine.model.CustomerBalanceData;
import com.ralranor.autoparts.utils.DateUtils;
import com.ralranor.autoparts.utils.JQUtils;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ReturnMoneyActivity extends BaseActivity {
	
	/**
	 * Must equal the code SelectBankActivity passes to setResult; onActivityResult ignores a bank
	 * result with any other code.
	 */
	protected static final int RESULT_CODE = 1002;
	/**
	 * Request code for the bank picker, matched in onActivityResult.
	 */
	protected static final int BANK_SELECT = 1001;
	/**
	 * Read by turnBackground, to colour and enable the controls, and by the submit handler, to
	 * pick which fields to validate and which to blank.
	 */
	public int returnState = 0;					//0 为话费返现    1为现金返现
	private ImageView iv_select_money;
	private ImageView iv_return_cash;
	private ImageView iv_telephone_return;
	private TextView tv_telephone;
	private TextView tv_rechange_money;
	private TextView tv_cash;
	private TextView tv_bank_name;
	private TextView tv_bank_username;
	private TextView tv_bank_number;
	private TextView tv_money_danwei;
	private ImageView iv_select_bank;
	private Button btn_return_comit;
	private TextView tv_top_center;
	private TextView tv_top_right;
	private EditText et_rechange_number;
	private TextView et_rechange_money;
	private EditText et_to_money;
	private TextView et_bank;
	private EditText et_bank_number;
	private EditText et_bank_username;
	private LinearLayout ll_rechange_money;
	private LinearLayout ll_bank_name;
	private LinearLayout ll_return_cash;
	private LinearLayout ll_telephone_return;
	/**
	 * Holds the parsed balance response; it stays null until getData's request succeeds.
	 */
	private CustomerBalanceData data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellerhome_fanxian);
		// checkLogin may call finish(); the isFinishing test stops setup, so initData never
		// indexes a token array shorter than two entries.
		checkLogin();
		if (isFinishing()) return;
		initView();
		initData();
		initClick();
	}
	
	/**
	 * The token is used as a header name (index 0) and a header value (index 1), so fewer than two
	 * entries counts as logged out.
	 */
	private void checkLogin() {
		String[] token = UserInfoUtils.getToken();
		if(token == null || token.length < 2) {
			ToastUtils.toast(this, "用户没有登陆，不能进入运费返现!");
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	private void initView() {
		et_rechange_number = (EditText) findViewById(R.id.et_rechange_number);
		et_rechange_money = (TextView) findViewById(R.id.et_rechange_money);
		et_to_money = (EditText) findViewById(R.id.et_to_money);
		et_bank = (TextView) findViewById(R.id.et_bank);
		et_bank_username = (EditText) findViewById(R.id.et_bank_username);
		et_bank_number =(EditText) findViewById(R.id.et_bank_number);
		tv_top_center = (TextView) findViewById(R.id.tv_top_center);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		btn_return_comit = (Button) findViewById(R.id.btn_return_comit);
		iv_select_money = (ImageView) findViewById(R.id.iv_select_money);
		iv_select_bank = (ImageView) findViewById(R.id.iv_select_bank);
		
		tv_top_center.setText("运费返现");
		iv_return_cash = (ImageView) findViewById(R.id.iv_return_cash);
		tv_telephone = (TextView) findViewById(R.id.tv_telephone);
		tv_rechange_money = (TextView) findViewById(R.id.tv_rechange_money);
		iv_telephone_return = (ImageView) findViewById(R.id.iv_telephone_return);
		tv_cash = (TextView) findViewById(R.id.tv_cash);
		tv_money_danwei = (TextView) findViewById(R.id.tv_money_danwei);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		ll_telephone_return = (LinearLayout) findViewById(R.id.ll_telephone_return);
		tv_bank_username = (TextView) findViewById(R.id.tv_bank_username);
		tv_bank_number = (TextView) findViewById(R.id.tv_bank_number);
		ll_return_cash = (LinearLayout) findViewById(R.id.ll_return_cash);
		ll_rechange_money = (LinearLayout) findViewById(R.id.ll_rechange_money);
		ll_bank_name = (LinearLayout) findViewById(R.id.ll_bank_name);
		// Runs after every view is bound, because it touches nearly all of them; with returnState
		// at 0 the screen opens in phone top-up mode.
		turnBackground();
	}

	private void initData() {
		// Prefers the mobile number and falls back to the telephone field when the mobile is null
		// or empty.
		String tel = UserInfoUtils.getUser().data.getMobile();
		if(tel == null || tel.length() == 0) {
			tel = UserInfoUtils.getUser().data.getTelephone();
		}
		et_rechange_number.setText(tel);
		getData();
	}
	/**
	 * Posts the user name with the token header; on success it parses CustomerBalanceData and
	 * shows the balance in the top-right text view.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userName", UserInfoUtils.getUser().getUserName());
		params.addHeader(UserInfoUtils.getToken()[0],UserInfoUtils.getToken()[1]);
		String url = "http://www.shop-server.example:8000/queryCustomerBalance.do";
		MyHttpUtils httpUtils = new MyHttpUtils();
		httpUtils.send(this, HttpRequest.HttpMethod.POST, url, params, new MyHttpUtils.MyRequestCallBack() {

			@Override
			public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
				Gson gson =  new Gson();
				data = gson.fromJson(responseInfo.result, CustomerBalanceData.class);
				TextView tv_balance = (TextView) findViewById(R.id.tv_top_right);
				tv_balance.setText("余额:"+data.getReData().getBalance()+"元");
			}

			@Override
			public void onEnd(Context context) {
				ProgressDialogUtils.dismiss(context);
			}
		});
	}
	private void initClick() {
		btn_return_comit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The 11-character length check on the trimmed number runs before returnState is
				// read, so it applies in both modes.
				String rechange_number = et_rechange_number.getText().toString().trim();
				if(rechange_number.length() != 11) {
					Toast.makeText(ReturnMoneyActivity.this, "手机号码输入不正确", Toast.LENGTH_SHORT).show();
					return ;
				}
				String rechange_money = et_rechange_money.getText().toString();
				String to_money = et_to_money.getText().toString();
				String bank = et_bank.getText().toString();
				String bank_username = et_bank_username.getText().toString();
				String bank_number = et_bank_number.getText().toString();
				
				RequestParams params = new RequestParams();
				if(returnState == 0){
					// Phone mode needs a number and a chosen amount; the cash and bank values are
					// then sent as empty strings.
					if(rechange_number.equals("") || rechange_money.equals("")){
						Toast.makeText(ReturnMoneyActivity.this, "数据信息填写不完整", Toast.LENGTH_SHORT).show();
						return ;
					}
					to_money = "";bank = "";bank_username = "";bank_number = "";
				} else {
					if(to_money.equals("") || bank.equals("") || bank_username.equals("") || bank_number.equals("")){
						Toast.makeText(ReturnMoneyActivity.this, "数据信息填写不完整", Toast.LENGTH_SHORT).show();
						return ;
					}
					// The cash amount is read as a whole number and must be at least 100, e.g.
					// "99" shows the toast and returns, while "100" passes.
					int t = Integer.parseInt(to_money);
					if(t < 100) {
						Toast.makeText(ReturnMoneyActivity.this, "金额必须大于100", Toast.LENGTH_SHORT).show();
						return ;
					}
					// In cash mode the phone number and top-up amount are sent empty, so the
					// server receives only one mode's data.
					rechange_number = "";rechange_money = "";
				}
				// All eight body parameters are always added, whichever mode is chosen; the unused
				// ones carry empty strings.
				params.addBodyParameter("rechargeAmount", rechange_money);
				params.addBodyParameter("userName", UserInfoUtils.getUser().data.getUserName());
				params.addBodyParameter("cash", to_money);
				params.addBodyParameter("rechargeTime",DateUtils.getNowDate());
				params.addBodyParameter("rechargeMobile", rechange_number);
				params.addBodyParameter("bankName", bank);
				params.addBodyParameter("bankAccount", bank_number);
				params.addBodyParameter("bankUser", bank_username);
				String[] t = UserInfoUtils.getToken();
				params.addHeader(t[0], t[1]);
				String url = "http://www.shop-server.example:8000/freightBack.do";
				MyHttpUtils httpUtils = new MyHttpUtils();
				// Shown before the request; onEnd dismisses it.
				ProgressDialogUtils.show(ReturnMoneyActivity.this);
				httpUtils.send(ReturnMoneyActivity.this, HttpRequest.HttpMethod.POST, url, params, new MyHttpUtils.MyRequestCallBack() {
					
					@Override
					public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
						EntityBase entity = new EntityBase();
						Gson gson =  new  Gson();
						entity = gson.fromJson(responseInfo.result, EntityBase.class);
						Toast.makeText(ReturnMoneyActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
						// A result of "0" counts as success and closes the screen; any other
						// result only shows the server message and leaves the form open for
						// correction.
						if(entity.getResult().equals("0")) {
							finish();
						}
					}

					@Override
					public void onEnd(Context context) {
						ProgressDialogUtils.dismiss(context);
					}
				});
			}
		});
		
		ll_rechange_money.setOnClickListener(new View.OnClickListener() {
			// Kept across taps because the listener instance outlives each click, which lets the
			// null test below tell whether a popup is already open.
			private List<String> list;
			private PopupWindow pop;

			@Override
			public void onClick(View v) {			//充值金额的下拉选择 点击事件
				View popView = View.inflate(ReturnMoneyActivity.this, R.layout.pop_money, null);
				ListView list_money = (ListView) popView.findViewById(R.id.lv_money_list);
				// Rebuilt on every tap with the three fixed top-up amounts 20, 50 and 100.
				list = new ArrayList<String>();
				list.add("20");
				list.add("50");
				list.add("100");
				BankListAdapter adapter = new BankListAdapter(ReturnMoneyActivity.this, list);
				list_money.setAdapter(adapter);
				// A popup is built and shown only when none exists; it is as wide as the amount
				// field and closes on an outside touch.
				if(pop == null) {
					pop = new PopupWindow(popView, et_rechange_money.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
					pop.setFocusable(true);
					pop.setOutsideTouchable(true);
					ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
					pop.setBackgroundDrawable(dw);
					
					// dip2px of 0 gives an offset of 0, so the popup lines up with the amount
					// field's left edge.
					int width = JQUtils.dip2px(ReturnMoneyActivity.this, 0);
					pop.showAsDropDown(et_rechange_money, width, 0);
				}
				// Clearing pop on dismiss lets the next tap build a fresh popup.
				pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
		            @Override
		            public void onDismiss() {
		                pop = null;
		            }
		        });
				list_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Closes the popup before writing the chosen amount into
						// et_rechange_money, which the submit handler reads.
						if (pop != null && pop.isShowing()) {
		                    pop.dismiss();
		                    pop = null;
		                }
						et_rechange_money.setText(list.get(position));
					}
				});
			}
		});
		
		// Opens the bank picker; the chosen name arrives in onActivityResult under BANK_SELECT.
		ll_bank_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {							//选择银行的点击事件
				Intent intent = new Intent(ReturnMoneyActivity.this,SelectBankActivity.class);
				startActivityForResult(intent, BANK_SELECT);
			}
		});
		
		// Switches to cash mode and repaints, which enables the bank fields and disables the phone
		// fields.
		ll_return_cash.setOnClickListener(new View.OnClickListener() {				//点击 提现返现 选项
			
			@Override
			public void onClick(View v) {
				returnState = 1;
				turnBackground();
			}
		});
		
		// Switches back to phone top-up mode and repaints.
		ll_telephone_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				returnState = 0;
				turnBackground();
			}
		});
	}
	
	/**
	 * Mode 0 shows the phone fields in black and enabled, greys the bank fields with 0xFFCCCCCC,
	 * disables them and makes the bank row unclickable; the other mode is the mirror image. The
	 * dropdown icons use alpha 255 when active and 77 when inactive. The bank name is a TextView,
	 * so it can only change through ll_bank_name's clickability.
	 */
	protected void turnBackground() {						    //选择提现返现的东西变色
		if (returnState == 0) {
			iv_return_cash.setImageResource(R.drawable.select_button_nor);
			tv_rechange_money.setTextColor(0xFF000000);				//变色
			tv_telephone.setTextColor(0xFF000000);
			et_rechange_number.setTextColor(0xFF000000);
			et_rechange_number.setEnabled(true);
			et_rechange_money.setTextColor(0xFF000000);
			iv_select_money.setAlpha(255);
			ll_rechange_money.setClickable(true);		ll_rechange_money.setFocusable(true);		//点击生效
			ll_bank_name.setClickable(false);	ll_bank_name.setFocusable(false);			//	点击取消
			et_to_money.setEnabled(false);
			et_bank_number.setEnabled(false);
			et_to_money.setTextColor(0xFFCCCCCC);
			tv_money_danwei.setTextColor(0xFFCCCCCC);
			et_bank.setTextColor(0xFFCCCCCC);
			iv_select_bank.setAlpha(77);
			et_bank_username.setTextColor(0xFFCCCCCC);
			et_bank_username.setEnabled(false);
			et_bank_number.setTextColor(0xFFCCCCCC);
			iv_telephone_return.setImageResource(R.drawable.select_button_press);
			tv_cash.setTextColor(0xFFCCCCCC);
			tv_money_danwei.setTextColor(0xFFCCCCCC);
			tv_bank_name.setTextColor(0xFFCCCCCC);
			tv_bank_number.setTextColor(0xFFCCCCCC);
			tv_bank_username.setTextColor(0xFFCCCCCC);
		} else {
			tv_rechange_money.setTextColor(0xFFCCCCCC);
			tv_telephone.setTextColor(0xFFCCCCCC);
			et_rechange_number.setTextColor(0xFFCCCCCC);
			et_rechange_number.setEnabled(false);
			et_rechange_money.setTextColor(0xFFCCCCCC);
			iv_select_money.setAlpha(77);
			iv_telephone_return.setImageResource(R.drawable.select_button_nor);
			ll_rechange_money.setClickable(false);		ll_rechange_money.setFocusable(false);
			ll_bank_name.setFocusable(true);			ll_bank_name.setClickable(true);	
			iv_return_cash.setImageResource(R.drawable.select_button_press);
			et_to_money.setTextColor(0xFF000000);
			et_to_money.setEnabled(true);
			tv_money_danwei.setTextColor(0xFF000000);
			et_bank.setTextColor(0xFF000000);
			iv_select_bank.setAlpha(255);
			et_bank_username.setTextColor(0xFF000000);
			et_bank_username.setEnabled(true);
			et_bank_number.setEnabled(true);
			et_bank_number.setTextColor(0xFF000000);
			
			tv_cash.setTextColor(0xFF000000);
			tv_money_danwei.setTextColor(0xFF000000);
			tv_bank_name.setTextColor(0xFF000000);
			tv_bank_number.setTextColor(0xFF000000);
			tv_bank_username.setTextColor(0xFF000000);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case BANK_SELECT :
				if (resultCode == RESULT_CODE) {
					String bankname = data.getExtras().getString("bankName");
					et_bank.setText(bankname);
				}
				break;
	
			default:
				break;
		}
		
	}
}
