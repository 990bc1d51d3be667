/*
 * Adds nothing to HorizontalScrollView except the constructor that layout inflation calls.
 */
package com.ralranor.autoparts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 首页头部的横向滚动条
 */
public class HeadHorizontalScrollView extends HorizontalScrollView {

	public HeadHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
