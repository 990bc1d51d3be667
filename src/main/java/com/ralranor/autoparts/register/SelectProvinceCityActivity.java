/*
 * Builds two parallel lists in onCreate: the entity objects in places and their display names in
 * names, so the position of a tapped row indexes both. Rows come from provinceAndCity.db in the
 * MyDBOpenHelper directory and are filtered by the id extra the caller passed. When a row is
 * tapped, the activity returns that entity under the placeType key and closes.
 */
package com.ralranor.autoparts.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.db.MyDBOpenHelper;

import de.greenrobot.daoexample.tb_city;
import de.greenrobot.daoexample.tb_district;
import de.greenrobot.daoexample.tb_province;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 从provinceAndCity.db中选择省、市或区县。
 * placeType为"province"时列出全部省份，"city"时列出province_id下的城市，"district"时列出city_id下的区县；
 * 点选后以placeType为键返回所选的tb_province/tb_city/tb_district
 */
public class SelectProvinceCityActivity extends BaseActivity {

	/**
	 * Also used as the key of the result extra, so callers read the result with the same string
	 * they sent.
	 */
	private String placeType;
	/**
	 * Must stay aligned with names index for index. Adding to one list without the other would
	 * return the wrong place for a tapped row.
	 */
	private List<Serializable> places = new ArrayList<Serializable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_place);
		placeType = getIntent().getStringExtra("placeType");

		List<String> names = new ArrayList<String>();
		// A missing or unknown placeType matches no branch and shows an empty list. Any exception,
		// including a null list from findAll, is printed, and the screen still opens with whatever
		// was added so far.
		try {
			DbUtils db = MyDBOpenHelper.getInstance(this).LoadDB("provinceAndCity.db");
			if ("province".equals(placeType)) {
				List<tb_province> list = db.findAll(Selector.from(tb_province.class));
				for (tb_province p : list) {
					places.add(p);
					names.add(p.getPROVINCE_NAME());
				}
			} else if ("city".equals(placeType)) {
				List<tb_city> list = db.findAll(Selector.from(tb_city.class).where(
						"PROVINCE_ID", "=", getIntent().getStringExtra("province_id")));
				for (tb_city c : list) {
					places.add(c);
					names.add(c.getCITY_NAME());
				}
			} else if ("district".equals(placeType)) {
				List<tb_district> list = db.findAll(Selector.from(tb_district.class).where(
						"CITY_ID", "=", getIntent().getStringExtra("city_id")));
				for (tb_district d : list) {
					places.add(d);
					names.add(d.getDISTRICT_NAME());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ListView listView = (ListView) findViewById(R.id.select_place_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_select_province,
				R.id.tv_item_select_province, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra(placeType, places.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
