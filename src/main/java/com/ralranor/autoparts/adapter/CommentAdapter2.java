/*
 * Binds tb_busi_commentList records to rows that show the commenter, the comment time and the
 * comment text. Each row is inflated once and then reused through a ViewHolder stored as its tag.
 */
package com.ralranor.autoparts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralranor.autoparts.R;

import de.greenrobot.daoexample.tb_busi_commentList;

import java.util.List;

public class CommentAdapter2 extends BaseAdapter {
	private Context context;
	private List<tb_busi_commentList> list;

	public CommentAdapter2(Context ct, List<tb_busi_commentList> ls) {
		this.context = ct;
		this.list = ls;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives null here and id 0 below for every row, so the position into the constructor's
		// list is the only handle on a record.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their four views are looked up once. Recycled rows take the
		// holder from the tag instead.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_couster_idea,
					null);
			holder = new ViewHolder();
			holder.tv_couster_name = (TextView) convertView
					.findViewById(R.id.tv_couster_name);
			holder.tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			holder.tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			holder.bt_re_commtent = (Button) convertView
					.findViewById(R.id.bt_re_commtent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are set on every call, since a recycled row still holds the previous
		// record's values.
		holder.tv_couster_name.setText(list.get(position).getCommentPerson());
		holder.tv_comment_time.setText(list.get(position).getCommentTime());
		holder.tv_comment_content.setText(list.get(position).getCommentContent());
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_couster_name;
		public TextView tv_comment_time;
		public TextView tv_comment_content;
		public Button bt_re_commtent;
	}
}
