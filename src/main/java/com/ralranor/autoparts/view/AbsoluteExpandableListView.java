/*
 * Measures with a height limit so large that the expandable list reports the full height of all
 * its rows instead of scrolling by itself.
 */
package com.ralranor.autoparts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 显示全部行的ExpandableListView，用在ScrollView中
 */
public class AbsoluteExpandableListView extends ExpandableListView {

	public AbsoluteExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size within the bits a MeasureSpec keeps for size, next to its
		// mode bits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
