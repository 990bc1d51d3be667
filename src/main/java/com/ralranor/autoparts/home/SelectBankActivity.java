/*
 * Lets the user pick one of five fixed bank names and returns it to the caller. The names are
 * shown through BankListAdapter. A tap puts the chosen name under the "bankName" extra, sets the
 * result with code 1002 and finishes, which is what ReturnMoneyActivity matches in
 * onActivityResult.
 */
package com.ralranor.autoparts.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.adapter.BankListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectBankActivity extends BaseActivity {

	/**
	 * Must equal ReturnMoneyActivity.RESULT_CODE; the caller ignores a result with any other code.
	 */
	protected static final int RESULT_CODE = 1002;
	private ListView lv_bank_list;
	private TextView tv_top_center;
	private List<String> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bank);
		initView();
		initData();
		initClick();
	}

	private void initView() {
		lv_bank_list = (ListView) findViewById(R.id.lv_bank_list);
		tv_top_center = (TextView) findViewById(R.id.tv_top_center);
		tv_top_center.setText("选择银行");
	}

	private void initData() {
		list = new ArrayList<String>();
		list.add("中国银行");
		list.add("中国农业银行");
		list.add("中国建设银行");
		list.add("工商银行");
		list.add("中国邮政储蓄银行");
		BankListAdapter adapter = new BankListAdapter(this, list);
		lv_bank_list.setAdapter(adapter);
	}

	private void initClick() {
		lv_bank_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shows the check mark on the tapped row; the activity finishes right after, so
				// the mark is visible only briefly.
				View bankName = view.findViewById(R.id.iv_bank_check);
				bankName.setVisibility(View.VISIBLE);
				Bundle bundle = new Bundle();
				// The key "bankName" is the one ReturnMoneyActivity reads from the returned
				// extras.
				bundle.putString("bankName", list.get(position));
				Intent intent=new Intent();    
		        intent.putExtras(bundle);    
		        setResult(RESULT_CODE, intent);  
		        finish();
			}
		});
	}

}
