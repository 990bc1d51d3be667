/*
 * Keeps all XListView behaviour but measures with a near-unlimited AT_MOST height, so the header,
 * rows and footer all count toward its height.
 */
package com.ralranor.autoparts.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralranor.autoparts.utils.XListView;

/**
 * 商家主页的点评列表：显示全部行的XListView，用在ScrollView中
 */
public class MyListView extends XListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
