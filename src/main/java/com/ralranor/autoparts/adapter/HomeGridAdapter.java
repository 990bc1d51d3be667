/*
 * Fills a grid of car categories, where each cell shows a picture read from the assets folder at
 * img/<cateId>.jpg and the category name. Only the three-argument constructor sets the list and
 * the AssetManager that getCount, getView and the image loader use.
 */
package com.ralranor.autoparts.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralranor.autoparts.R;
import com.ralranor.autoparts.entities.EntityHomeFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HomeGridAdapter extends BaseAdapter {
	Context context;
	AssetManager am;

	private List<EntityHomeFragment.Redata.TitleCate.CarCate> list;

	public HomeGridAdapter(Context ct,
			List<EntityHomeFragment.Redata.TitleCate.CarCate> list,
			AssetManager am) {
		this.list = list;
		this.context = ct;
		this.am = am;
	}

	public void removeAll()
	{
		// Clears the same list object that was passed to the constructor, since the field holds
		// that reference, so the caller's list empties too.
		list.clear();
	}

	public HomeGridAdapter(Context ct) {
		this.context = ct;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_home_gridview, null);
			holder = new GridViewHolder();
			holder.iv_pingpai = (ImageView) convertView
					.findViewById(R.id.iv_pingpai);
			holder.tv_pingpai_name = (TextView) convertView
					.findViewById(R.id.tv_pingpai_name);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}
		// For a category with id 12 this reads img/12.jpg. The bitmap is decoded again on every
		// getView call, including for recycled cells.
		Bitmap img = getImageFromAssetsFile(context, list.get(position)
				.getCateId()
				+ ".jpg");
		holder.iv_pingpai.setImageBitmap(img);
		holder.tv_pingpai_name.setText(list.get(position).getCateName());
		return convertView;
	}

	private Bitmap getImageFromAssetsFile(Context ctx, String iconName) {
		Bitmap image = null;
		try {
			// If the asset is missing or unreadable, the exception is printed and null is
			// returned. The cell's image is then cleared instead of keeping a recycled picture.
			InputStream is = am.open("img/" + iconName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	public class GridViewHolder {
		ImageView iv_pingpai;
		TextView tv_pingpai_name;
	}
}
