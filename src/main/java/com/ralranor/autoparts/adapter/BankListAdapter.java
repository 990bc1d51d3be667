/*
 * Adapts a list of bank-name strings to rows, one row per string, reusing inflated rows through a
 * ViewHolder kept in each row's tag.
 */
package com.ralranor.autoparts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralranor.autoparts.R;

import java.util.List;

public class BankListAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public BankListAdapter(Context ct, List<String> ls) {
		this.context = ct;
		this.list = ls;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read names from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when there is no recycled row. A recycled row brings its holder in its
		// tag, which skips the findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_select_bank, null);
			holder = new ViewHolder();
			holder.iv_bank_check = (ImageView) convertView
					.findViewById(R.id.iv_bank_check);
			holder.tv_bank_name = (TextView) convertView
					.findViewById(R.id.tv_bank_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_bank_name.setText(list.get(position));
		return convertView;
	}

	private class ViewHolder {
		public ImageView iv_bank_check;
		public TextView tv_bank_name;
	}
}
