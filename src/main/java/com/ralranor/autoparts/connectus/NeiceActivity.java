/*
 * Activity that only sets activity_content_neice as its content once BaseActivity has done its
 * setup.
 */
package com.ralranor.autoparts.connectus;

import android.os.Bundle;

import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.R;

/**
 * 内测说明页
 */
public class NeiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_neice);
	}
}
