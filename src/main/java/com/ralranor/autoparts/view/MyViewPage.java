/*
 * Behaves exactly as ViewPager; only the inflation constructor is declared.
 */
package com.ralranor.autoparts.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页分类的ViewPager
 */
public class MyViewPage extends ViewPager {

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
