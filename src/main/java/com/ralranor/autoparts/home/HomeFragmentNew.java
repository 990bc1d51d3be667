/*
 * Builds the home screen: a location label, the login state, a keyword search and a pager of
 * category grids filled from the local SQLite database. onCreateView looks up the views, then
 * initDate reads the selected site, stores its table suffix, builds a category tree in getDBData
 * and creates one GridView page per top-level category, and initOnclick wires the listeners. The
 * static titlePosition is the tab index shared by the radio group, the indicator row ll__ivs, the
 * pager and the grid item clicks, which keeps them in step. Any activity result rebuilds the pages
 * through initDate.
 */
package com.ralranor.autoparts.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralranor.autoparts.R;
import com.ralranor.autoparts.SelectPaceActivity;
import com.ralranor.autoparts.adapter.MyViewPageAdapter;
import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.download.DownloadActivity;
import com.ralranor.autoparts.entities.EntityHomeFragment;
import com.ralranor.autoparts.entities.EntitySelectSpace;
import com.ralranor.autoparts.loging.LoginActivity;
import com.ralranor.autoparts.utils.SharedPreferencesObjectUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.ralranor.autoparts.view.HeadHorizontalScrollView;
import com.ralranor.autoparts.view.MyViewPage;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.daoexample.tb_busi_cate;
import de.greenrobot.daoexample.tb_site;
import de.greenrobot.daoexample.tb_sitedata_tables;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeFragmentNew extends Fragment {
	private int SELECTPLACE = 1003;
	/**
	 * 更新gridView的适配器
	 */
	protected static final int UPDATEGRIDVIEW = 0;
	/**
	 * 初始化 页面
	 */
	protected static final int INITVIEW = 1001;
	private Context context = getActivity();
	private RadioGroup rg_buttons;
	/**
	 * Index of the current tab. Because it is static it outlives a fragment instance, which is why
	 * onCreateView resets it; grid clicks read it to pick which category's children were tapped.
	 */
	private static int titlePosition = 0;
	private View view;
	private AssetManager as;
	private MyViewPageAdapter adapter;
	private MyViewPage my_viewpager;
	private List<View> list_views;
	/**
	 * Synthetic root built by getDBData: its children are the categories whose PARENT_CATE_ID is
	 * 0, and each child holds its own subcategories.
	 */
	private tb_busi_cate allRootCate;
	private TextView tv_change_province;
	private int siteId;
	private tb_site selectCityData;
	private LinearLayout ll__ivs;

	private TextView tv_login;
	private TextView tv_unlogin;
	private TextView tv_usename;

	private TextView et_select_place;
	private ImageView iv_place_more;

	private EditText et_search_name;
	private ImageView iv_search;
	private List<EntitySelectSpace.PlaceArea.PlaceProvince.PlaceCity> listCity;
	private LinearLayout ll_select_place;
	private HeadHorizontalScrollView rbs_head;

	private EntityHomeFragment entityHome;
	private GridView gv_home_show;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_index_new, null);
		as = getActivity().getAssets();
		// The pager starts on page 0, so the static index must match it again after the fragment
		// is recreated.
		titlePosition = 0;
		// Implicit broadcast with only an action string, sent on every view creation.
		Intent intent = new Intent();
		intent.setAction("com.ralranor.autoparts.receiver.UpdateReceiver");
		getActivity().sendBroadcast(intent);
		// initView must run first, because initDate and initOnclick use the view fields it
		// assigns.
		initView(view);
		initDate(view);
		initOnclick(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		System.out.println("home resume");
		// Runs on every resume, so the header reflects a login or logout done in another screen.
		if (UserInfoUtils.getUser() != null) {
			tv_login.setVisibility(View.GONE);
			tv_unlogin.setVisibility(View.VISIBLE);
			tv_usename.setVisibility(View.VISIBLE);
			String username = UserInfoUtils.getUser().data.getUserName();
			// An isBusi value of "1" shows the business user name instead of the plain user name.
			if (UserInfoUtils.getUser().isBusi.equals("1")) {
				username = UserInfoUtils.getUser().data.getBusiUserName();
			}
			tv_usename.setText(username + "您好!");

		} else {
			tv_login.setVisibility(View.VISIBLE);
			tv_unlogin.setVisibility(View.GONE);
			tv_usename.setVisibility(View.GONE);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The code ignores requestCode and resultCode, so any returning screen reloads the pages.
		// Checking rb_oumei fires the checked-change listener, which moves the indicator and the
		// pager.
		initDate(view);
		rg_buttons.check(R.id.rb_oumei);
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		rg_buttons = (RadioGroup) view
				.findViewById(R.id.rg_homefragmentnew_buttons);
		my_viewpager = (MyViewPage) view
				.findViewById(R.id.my_homefragmentnew_viewpager);
		tv_change_province = (TextView) view
				.findViewById(R.id.tv_change_province);
		ll__ivs = (LinearLayout) view.findViewById(R.id.ll_homefragmentnew_ivs);
		tv_login = (TextView) view.findViewById(R.id.iv_login);
		tv_unlogin = (TextView) view.findViewById(R.id.iv_unlogin);
		tv_usename = (TextView) view.findViewById(R.id.tv_usename);
		et_select_place = (TextView) view.findViewById(R.id.et_select_place);
		iv_place_more = (ImageView) view.findViewById(R.id.iv_place_more);
		et_search_name = (EditText) view.findViewById(R.id.et_search_name);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		ll_select_place = (LinearLayout) view
				.findViewById(R.id.ll_select_place);
	}

	/**
	 * 初始化数据
	 * 
	 * @param view
	 */
	private void initDate(View view) {
		// With no selected city the method returns early, and the labels and pages stay as they
		// were.
		selectCityData = UserInfoUtils.getSelectCityData();
		if (selectCityData != null) {
			tv_change_province.setText(selectCityData.getSITE_NAME() + "/切换省份");
		} else {
			return;
		}
		try {
			DbUtils db = MyDBUtils.getInstance().openDB(getActivity());
			tb_sitedata_tables busicate_rel;
			// For site ids 19, 15 and 247 the suffix row is looked up by the site's own id; every
			// other site uses its PARENT_SITE_ID.
			if (selectCityData.getSITE_ID() == 19
					|| selectCityData.getSITE_ID() == 15
					|| selectCityData.getSITE_ID() == 247) {
				busicate_rel = db.findFirst(Selector
						.from(tb_sitedata_tables.class).where(
								"SITE_ID",
								"=",
								selectCityData.getSITE_ID()));
			} else {
				busicate_rel = db.findFirst(Selector
						.from(tb_sitedata_tables.class).where(
								"SITE_ID",
								"=",
								selectCityData.getPARENT_SITE_ID()));
			}
			String lastStr = busicate_rel.getSUFFIX();
			// The suffix is stored before getDBData runs.
			UserInfoUtils.setLastStr(lastStr);

			getDBData();

			list_views = new ArrayList<View>();
			// Builds exactly four pages from the first four top-level categories. With fewer
			// categories, get(i) throws, and the catch below stops the build before the pager gets
			// an adapter.
			for (int i = 0; i < 4; i++) {
				GridView gridview = (GridView) View.inflate(getActivity(),
						R.layout.fragment_home_gridview, null);
				MyGridViewAdapter gridAdapter = new MyGridViewAdapter(
						getActivity(), allRootCate.getChildrens().get(i)
								.getChildrens(), as);
				gridview.setAdapter(gridAdapter);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Uses titlePosition rather than the loop index, so it depends on the
						// radio and page listeners keeping titlePosition equal to the visible
						// page.
						Intent intent = new Intent(getActivity(), SellerListActivity.class);

						intent.putExtra("data",
								(Serializable) allRootCate.getChildrens()
										.get(titlePosition).getChildrens()
										.get(position));
						intent.putExtra("type", 0);
						startActivity(intent);
					}
				});
				list_views.add(gridview);
			}
			adapter = new MyViewPageAdapter(list_views);
			my_viewpager.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	private void getDBData() {
		DbUtils db = MyDBUtils.getInstance().openDB(getActivity());
		// Joins the site-to-category relation with the category table for the selected site,
		// ordered by sort_no from high to low. The site id is concatenated straight into the SQL
		// text.
		String sql = "SELECT DISTINCT *  FROM tb_site_busicate_rel bb,tb_busi_cate aa WHERE aa.cate_id = bb.busi_cate_id AND bb.site_ID ="
				+ selectCityData.getSITE_ID()
				+ " order by bb.sort_no desc;";// 排除重复
		ArrayList<tb_busi_cate> temp = new ArrayList<tb_busi_cate>();
		try {
			List<DbModel> data = db.findDbModelAll(new SqlInfo(sql));

			// Only the name, id and parent id are copied. A DbException leaves temp empty, which
			// gives a root with no children.
			for (DbModel d : data) {
				tb_busi_cate t = new tb_busi_cate();
				t.setCATE_NAME(d.getString("CATE_NAME"));
				t.setCATE_ID(d.getInt("CATE_ID"));
				t.setPARENT_CATE_ID(d.getInt("PARENT_CATE_ID"));
				temp.add(t);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 按父分类编号组装成分类树
		allRootCate = new tb_busi_cate();
		// One pass is enough because every parent object is already in temp, whatever its
		// position. For example, rows (id 1, parent 0) and (id 5, parent 1) put 1 under the root
		// and 5 into the children of temp's entry for id 1. The tree can be any depth.
		for (tb_busi_cate d : temp) {
			if (d.getPARENT_CATE_ID() == 0) {
				allRootCate.getChildrens().add(d);
				continue;
			}
			temp.get(getIndexByCateId(temp, d.getPARENT_CATE_ID()))
					.getChildrens().add(d);
		}
	}

	private void initOnclick(View view) {
		// The province screen and the place screen both use request code 100. onActivityResult
		// reloads the pages for either one.
		tv_change_province.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到省份切换界面
				Intent intent = new Intent(getActivity(),
						DownloadActivity.class);
				startActivityForResult(intent, 100);
			}
		});

		ll_select_place.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), SelectPaceActivity.class), 100);
			}
		});

		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});

		// Logging out clears the in-memory user and the persisted "user" preference.
		tv_unlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_unlogin.setVisibility(View.GONE);
				tv_login.setVisibility(View.VISIBLE);
				tv_usename.setVisibility(View.GONE);
				UserInfoUtils.setUser(null);
				SharedPreferencesObjectUtils.remove(getActivity(), "user");
			}
		});

		rg_buttons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked id to its child index. It hides the indicator at the old
				// titlePosition and shows the one at the new index, so ll__ivs must have its
				// children in the same order as rg_buttons.
				for (int i = 0; i < rg_buttons.getChildCount(); i++) {
					if (rg_buttons.getChildAt(i).getId() == checkedId) {
						ll__ivs.getChildAt(titlePosition).setVisibility(
								View.INVISIBLE);
						titlePosition = i;
						ll__ivs.getChildAt(titlePosition)
								.setVisibility(View.VISIBLE);
						// When the pager reaches onPageSelected, titlePosition already equals i,
						// so the radio button is not checked a second time.
						my_viewpager.setCurrentItem(i);
					}
				}
			}
		});
		iv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SellerListActivity.class);
				// The text is trimmed, so input made only of spaces gets the empty-search toast.
				// Type 1 passes the keyword string; grid clicks pass type 0 with a category
				// object.
				String key = et_search_name.getText().toString().trim();
				if (key.length() == 0) {
					ToastUtils.toast(getActivity(), "搜索不能为空");
				} else {
					intent.putExtra("data", key);
					intent.putExtra("type", 1);
					startActivity(intent);
				}
			}
		});

		my_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// STATE_DRAGGING : 拖动的状态
			// STATE_SETTLING : 滑动到位 的状态
			// STATE_IDLE :初始是默认的状态
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (titlePosition != position) {// 防止二次刷新
					((RadioButton) rg_buttons.getChildAt(position))
							.setChecked(true);
					titlePosition = position;
				}
			}
		});
	}

	/**
	 * 根据id获得index
	 * 
	 * @param temp
	 * @param parentCateId
	 * @return
	 */
	private int getIndexByCateId(ArrayList<tb_busi_cate> temp, int parentCateId) {
		// Linear scan that returns the first match, or -1 when no category has that id.
		for (int i = 0; i < temp.size(); i++) {
			if (temp.get(i).getCATE_ID() == parentCateId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 内部类适配GridView
	 */
	class MyGridViewAdapter extends BaseAdapter {
		Context context;
		List<tb_busi_cate> list;
		AssetManager am;

		/**
		 * Copies the list, so later changes to the tree's child list do not change what the grid
		 * shows.
		 */
		public MyGridViewAdapter(Context ctc, List<tb_busi_cate> ls,
				AssetManager asss) {
			this.context = ctc;
			this.am = asss;
			this.list = new ArrayList<tb_busi_cate>();
			this.list.addAll(ls);
		}

		/**
		 * Neither removeAll nor setData calls notifyDataSetChanged; a caller must do that so the
		 * grid redraws.
		 */
		public void removeAll() {
			list.clear();
		}

		public void setData(List<tb_busi_cate> ls) {
			this.list = new ArrayList<tb_busi_cate>(ls);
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

			GridViewHolder holder = null;
			// View-holder reuse: a cell is inflated once, its child views are cached in the tag,
			// and recycled cells only rebind.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_home_gridview,
						null);
				holder = new GridViewHolder();
				holder.iv_pingpai = (ImageView) convertView
						.findViewById(R.id.iv_pingpai);
				holder.tv_pingpai_name = (TextView) convertView
						.findViewById(R.id.tv_pingpai_name);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(
					"assets://img/" + list.get(position).getCATE_ID() + ".jpg",
					holder.iv_pingpai);
			holder.tv_pingpai_name.setText(list.get(position).getCATE_NAME());
			return convertView;
		}

		public class GridViewHolder {
			ImageView iv_pingpai;
			TextView tv_pingpai_name;
		}

		/**
		 * Reads img/ plus iconName from the asset manager. It returns null if the asset cannot be
		 * opened.
		 */
		private Bitmap getImageFromAssetsFile(Context ctx, String iconName) {
			Bitmap image = null;
			try {
				InputStream is = am.open("img/" + iconName);
				image = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return image;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the onPageStart call in onResume to close the analytics page session.
		MobclickAgent.onPageEnd("MainScreen");
	}
}
