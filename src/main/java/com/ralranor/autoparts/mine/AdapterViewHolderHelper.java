/*
 * Looks up each child view of a recycled list row only once. Later getView calls for the same row
 * read the view from a per-row cache instead of calling findViewById again.
 */
package com.ralranor.autoparts.mine;

import android.util.SparseArray;
import android.view.View;

/**
 * 适配器行内控件的缓存：控件按id存在SparseArray中，SparseArray作为convertView的tag
 */
public class AdapterViewHolderHelper {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// Assumes nothing else uses the row's tag; a tag of another type throws
		// ClassCastException.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
