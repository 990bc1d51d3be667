/*
 * Shows the rules screen: it inflates activity_ruler and sets the title text, while initData and
 * initClick are empty.
 */
package com.ralranor.autoparts.home;

import android.os.Bundle;
import android.widget.TextView;

import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.R;

public class RulerActivity extends BaseActivity {
	private TextView tv_top_center;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ruler);
		initView();
		initData();
		initClick();
	}

	private void initView() {
		tv_top_center = (TextView) findViewById(R.id.tv_top_center);
		tv_top_center.setText("申报规则");
	}

	private void initData() {
		
	}

	private void initClick() {
		
	}

}
