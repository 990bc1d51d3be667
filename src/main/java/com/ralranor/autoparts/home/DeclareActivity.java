/*
 * Lets a logged-in user declare a freight refund by picking a 5 or 10 amount, a delivery date and
 * an order number, then POSTs the declaration to the server. onCreate checks the token first, then
 * reads the business id and the offered-activity entity from the launching Intent. initView shows
 * only the amount rows the entity offers. The two amount buttons act as an exclusive toggle that
 * writes the shared amount field. The commit handler checks amount and date before sending,
 * finishes on result "0", and otherwise re-enables itself.
 */
package com.ralranor.autoparts.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.entities.EntityBase;
import com.ralranor.autoparts.entities.EntityBusiActivity;
import com.ralranor.autoparts.loging.LoginActivity;
import com.ralranor.autoparts.utils.DateUtils;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class DeclareActivity extends BaseActivity {
	/**
	 * Stays 0 until a toggle button sets it to 5 or 10, and the commit handler refuses to send
	 * while it is 0.
	 */
	private int amount = 0;// 保存用户选择的金额
	private Button btn_commit;
	private Button btn_return_five;
	private Button btn_return_ten;
	private EntityBusiActivity Entity;
	private EditText et_orderNo;
	private TextView tv_top_center;
	private String busiId;
	private EditText shenbao_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellerhome_shenbao);
		checkLogin();
		busiId = getIntent().getStringExtra("busiId");
		Entity = (EntityBusiActivity) getIntent().getSerializableExtra("list");
		initView();
		initData();
		initClick();
	}

	// 检查登录
	private void checkLogin() {
		String[] token = UserInfoUtils.getToken();
		// At least two entries are needed because the commit handler sends element 0 as a header
		// name and element 1 as its value.
		if (token == null || token.length < 2) {
			ToastUtils.toast(this, "用户没有登陆，不能进入运费申报!");
			startActivity(new Intent(DeclareActivity.this, LoginActivity.class));
			finish();
		}
	}

	private void initView() {
		et_orderNo = (EditText) findViewById(R.id.et_orderNo);
		btn_return_five = (Button) findViewById(R.id.btn_return_five);
		btn_return_ten = (Button) findViewById(R.id.btn_return_ten);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		tv_top_center = (TextView) findViewById(R.id.tv_top_center);
		shenbao_time = (EditText) findViewById(R.id.shenbao_et_time);
		tv_top_center.setText("运费申请");
		// Entity must have arrived as the "list" extra. An entry whose amount is exactly "5" or
		// "10" reveals the matching row, other amounts are ignored, and a repeated amount just
		// sets VISIBLE again.
		List<EntityBusiActivity.BusiActivity> lists = Entity.getReData();
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).getAmount().equals("5")) {
				findViewById(R.id.ll_sellerhome_five).setVisibility(View.VISIBLE);
			}
			if (lists.get(i).getAmount().equals("10")) {
				findViewById(R.id.ll_sellerhome_ten).setVisibility(View.VISIBLE);
			}
		}
	}

	private void initData() {

	}

	private void initClick() {

		shenbao_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(DeclareActivity.this);
				LinearLayout view = new LinearLayout(DeclareActivity.this);
				final DatePicker date = new DatePicker(DeclareActivity.this);
				// Hides the calendar so the picker shows only its year, month and day fields.
				date.setCalendarViewShown(false);
				view.addView(date, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				builder.setView(view);
				builder.setTitle("请选择发货日期");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months start at 0, hence the +1. Month index 0 becomes "01",
						// giving a zero-padded yyyy/MM/dd string that the commit handler later
						// parses by length.
						String time = String.format("%d/%02d/%02d", date.getYear(),
								date.getMonth() + 1, date.getDayOfMonth());
						shenbao_time.setText(time);
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		btn_return_five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only while this button still reads "申报", so tapping the selected one does
				// nothing. Resetting the other button's text and background keeps at most one
				// amount selected.
				if (btn_return_five.getText().toString().equals("申报")) {
					amount = 5;
					btn_return_ten.setBackgroundResource(R.drawable.green_button_nor);
					btn_return_ten.setText("申报");
					btn_return_five.setText("已选");
					btn_return_five
							.setBackgroundResource(R.drawable.freight_button);
				}
			}
		});
		btn_return_ten.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btn_return_ten.getText().toString().equals("申报")) {
					amount = 10;
					btn_return_five.setText("申报");
					btn_return_ten.setText("已选");
					btn_return_five.setBackgroundResource(R.drawable.green_button_nor);
					btn_return_ten
							.setBackgroundResource(R.drawable.freight_button);
				}
			}
		});

		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String orderNo = et_orderNo.getText().toString().trim();
				RequestParams params = new RequestParams();
				if (amount == 0) {
					ToastUtils.toast(DeclareActivity.this, "请选择申报金额！");
				} else {
					params.addBodyParameter("amount", amount + "");
					params.addBodyParameter("userName", UserInfoUtils.getUser()
							.getUserName());
					params.addBodyParameter("busiId", busiId);
					// Slashes are removed and six zeros are added as the time of day, so a picked
					// yyyy/MM/dd gives 8 + 6 = 14 digits. An empty field gives "000000" (length
					// 6), which is rejected, as is hand-typed text of any other length.
					String shenbaotime = shenbao_time.getText().toString()
							.replaceAll("/", "")
							+ "000000";
					if (shenbaotime.length() != 14) {
						Toast.makeText(DeclareActivity.this, "发货时间填写错误", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						// Disabled before sending so repeated taps cannot post the same
						// declaration twice. onFailure re-enables it, as does a non-"0" result.
						btn_commit.setEnabled(false);
						params.addBodyParameter("deliveryDate", shenbaotime);
						params.addBodyParameter("orderNo", orderNo + "");
						params.addBodyParameter("declareTime", DateUtils.getNowDate());
						String[] t = UserInfoUtils.getToken();
						// The stored token pair becomes a request header whose name is t[0] and
						// whose value is t[1].
						params.addHeader(t[0], t[1]);
						String url = "http://www.partsmall.example:8000/freightDeclare.do";
						ProgressDialogUtils.show(DeclareActivity.this);
						MyHttpUtils httpUtils = new MyHttpUtils();
						httpUtils.send(DeclareActivity.this, HttpRequest.HttpMethod.POST, url,
								params, new MyHttpUtils.MyRequestCallBack() {

									@Override
									public void onFailure(Context context, HttpException exception,
														  String msg, int type) {
										super.onFailure(context, exception, msg, type);
										btn_commit.setEnabled(true);
									}

									@Override
									public void onSuccess(Context context, ResponseInfo<String> responseInfo) {
										EntityBase base = new EntityBase();
										Gson gson = new Gson();
										base = gson.fromJson(responseInfo.result, EntityBase.class);
										Toast.makeText(DeclareActivity.this, base.getMessage(),
												Toast.LENGTH_SHORT).show();
										// The server message is shown either way. Only result "0"
										// closes the screen, and any other code lets the user
										// retry.
										if (base.getResult().equals("0")) {
											DeclareActivity.this.finish();
										} else {
											btn_commit.setEnabled(true);
										}
									}

									@Override
									public void onEnd(Context context) {
										// Closes the progress dialog opened just before send,
										// whether the request succeeded or failed.
										ProgressDialogUtils.dismiss(context);
									}
								});
					}
				}
			}
		});
	}

}
