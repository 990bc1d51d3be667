/*
 * Lets the user pick a city from a two-level province and city list built from the local site
 * table, then stores the choice and opens the home screen. getDbData reads every tb_site row,
 * attaches each row to its parent to form a tree under a synthetic root, and posts SHOW_UI so the
 * handler attaches NewMyListAdapter. Each province row shows a grid of its cities; tapping a city
 * records the province index in position1, the city index in position2 and the site in selectData,
 * then refreshes the list so only that cell is highlighted. Submit saves the chosen site and its
 * table suffix, then starts HomeActivity.
 */
package com.ralranor.autoparts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralranor.autoparts.db.MyDBOpenHelper;
import com.ralranor.autoparts.entities.EntitySelectSpace;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.utils.LggsUtils;
import com.ralranor.autoparts.utils.SharedPreferencesObjectUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.ralranor.autoparts.view.MyGridView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.daoexample.tb_site;
import de.greenrobot.daoexample.tb_sitedata_tables;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择区域界面
 */
public class SelectPaceActivity extends BaseActivity {
	private Button bt_submit_space;
	private ListView lv_spaces;
	/**
	 * Message codes handled by the handler below; SHOW_UI builds the adapter and UPDATE_UI
	 * refreshes it.
	 */
	protected static final int UPDATE_UI = 1001;
	protected static final int SHOW_UI = 1002;
	private List<Map<String, List<String>>> lists;
	private EntitySelectSpace space;
	private List<EntitySelectSpace.PlaceArea.PlaceProvince.PlaceCity> listCity;
	/**
	 * -1 means no city has been chosen yet; the submit button checks for this value.
	 */
	int position1 = -1;
	/**
	 * City index inside the province at position1; it has meaning only once position1 is not -1.
	 */
	int position2;
	private NewMyListAdapter newListViewAdapte;
	private NewMyListAdapter.NewMyGridViewAdapter newGridViewAdapter;
	/**
	 * Synthetic root whose children are the top-level sites shown as list rows.
	 */
	private tb_site data;
	/**
	 * Null until a city cell is tapped; this is the site that submit saves.
	 */
	private tb_site selectData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_space);
		initView();
		initData();
		initOnclick();
	}

	@Override
	public void onBackPressed() {
		// Back handling is left to LggsUtils instead of simply closing this screen.
		LggsUtils.onBackPressed(SelectPaceActivity.this);
	}

	public void initView() {
		bt_submit_space = (Button) findViewById(R.id.bt_submit_space);
		lv_spaces = (ListView) findViewById(R.id.lv_spaces);
	}

	public void initData() {
		 getDbData();
	}
	
	private void getDbData() {
		DbUtils openDB = MyDBOpenHelper.getInstance(SelectPaceActivity.this).openDB();
		List<tb_site> listSite = null;
		try {
			// If the query throws, listSite stays null and the root gets no children, so the list
			// shows no rows.
			listSite = openDB.findAll(tb_site.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		tb_site root = new tb_site();
		if (listSite != null && listSite.size() > 0) {
			for (tb_site site : listSite) {
				// A parent id of 0 marks a top-level row, which becomes a list row under the root.
				if (site.getPARENT_SITE_ID() == 0) {// 省
					root.getChildren().add(site);
				} else {
					// Linear search per row, so building the tree costs about n squared
					// comparisons. E.g. a row with parent id 3 is added to the children of the row
					// whose SITE_ID is 3; if no row has that id, indx is -1 and the row is left
					// out.
					int indx = getIndexSiteById(listSite, site.getPARENT_SITE_ID());
					if (indx >= 0) {
						tb_site site2 = listSite.get(indx);
						site2.getChildren().add(site);
					}
				}
			}
		}
		data = root;
		// The message goes to the main-thread handler, so the adapter is attached after onCreate
		// returns, not inside this call.
		Message msg = handler.obtainMessage();
		msg.what = SHOW_UI;
		handler.sendMessage(msg);
	}
	
	/**
	 * Returns the index of the first row whose SITE_ID equals siteId, or -1 when none matches.
	 */
	private int getIndexSiteById(List<tb_site> list, int siteId) {
		for (int i = 0, len = list.size(); i < len; i++) {
			tb_site site = list.get(i);
			if (site.getSITE_ID() == siteId) {
				return i;
			}
		}
		return -1;
	}

	public void initOnclick() {
		bt_submit_space.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// No city tapped yet, so the user is asked to choose a province and nothing is
				// saved.
				if (position1 == -1) {
					Toast.makeText(SelectPaceActivity.this, "请选择省份", Toast.LENGTH_SHORT).show();
				} else {
					// Saved under the key "city" so the choice survives a restart; UserInfoUtils
					// keeps it for the current run.
					SharedPreferencesObjectUtils.saveObject(SelectPaceActivity.this, "city", selectData);
					
					UserInfoUtils.setSelectCityData(selectData);
					
					int site_id = UserInfoUtils.getSelectCityData().getSITE_ID();
					try {
						DbUtils dbUtils = MyDBOpenHelper.getInstance(SelectPaceActivity.this).openDB();
						tb_sitedata_tables busicate_rel = dbUtils.findFirst(Selector.from(tb_sitedata_tables.class).where("SITE_ID", "=", site_id));
						// If no tb_sitedata_tables row matches, findFirst yields null and this
						// call throws. The catch swallows it, the suffix keeps its old value, and
						// HomeActivity is still started.
						String lastStr = busicate_rel.getSUFFIX();
						UserInfoUtils.setLastStr(lastStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// This screen is not finished here, so it stays in the application's activity
					// list until something closes it.
					startActivity(new Intent(SelectPaceActivity.this, HomeActivity.class));
				}
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_UI:
				newListViewAdapte.notifyDataSetChanged();
				break;
				
			case SHOW_UI:
				// The list adapter is created only here, so UPDATE_UI must not arrive before
				// SHOW_UI.
				newListViewAdapte = new NewMyListAdapter();
				lv_spaces.setDividerHeight(0);
				lv_spaces.setAdapter(newListViewAdapte);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Binds a list of EntitySelectSpace areas, with each row showing its name and a grid of its
	 * children.
	 */
	class MySelectSpaceAdapter extends BaseAdapter {
		private  List<EntitySelectSpace.PlaceArea> lists;
		private Context context;
		ViewGroup father;
		private  MyGridViewAdapter Myadapter;

		public MySelectSpaceAdapter(Context ct, List<EntitySelectSpace.PlaceArea> list) {
			this.lists = list;
			this.context = ct;
		}
		private int lastId = 0;
		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			viewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_select_space, null);
				holder = new viewHolder();
				holder.space_dq = (TextView) convertView.findViewById(R.id.tv_space_dq);
				holder.space_cs = (MyGridView) convertView.findViewById(R.id.gv_space_cs);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			holder.space_dq.setText(lists.get(position).getSiteName());
			
			// A new grid adapter is built on each bind and given the row index, so its cells can
			// compare themselves with position1.
			Myadapter = new MyGridViewAdapter(context, lists.get(position).getChildren(),position);
			holder.space_cs.setAdapter(Myadapter);
			
			return convertView;
		}

		public class GridViewHolder {
			TextView place_cs;// 市 
		}
		
		private class MyGridViewAdapter extends BaseAdapter {
			List<EntitySelectSpace.PlaceArea.PlaceProvince> listCs = new ArrayList<EntitySelectSpace.PlaceArea.PlaceProvince>();
			int listPositon=0;
			public MyGridViewAdapter(Context ct,List<EntitySelectSpace.PlaceArea.PlaceProvince> list,int firstPositon) {
				this.listCs = list;
				this.listPositon=firstPositon;
			}

			@Override
			public int getCount() {
				return listCs.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				GridViewHolder holder;
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.item_text, null);
					holder = new GridViewHolder();
					holder.place_cs = (TextView) convertView.findViewById(R.id.tv_place_cs);
					convertView.setTag(holder);
				} else {
					holder = (GridViewHolder) convertView.getTag();
				}
				holder.place_cs.setText(listCs.get(position).getSiteName());
				final int index=position;
				holder.place_cs.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Here a tap only records the two indices; it neither refreshes the list
						// nor sets selectData.
						position1 = listPositon;
						position2 = index;
					}
				});
				// A cell is highlighted only when both its row index and its own index match the
				// recorded selection.
				if (position1 == listPositon && position2 == position) {
					holder.place_cs.setBackgroundResource(R.drawable.classify_press);
					holder.place_cs.setTextColor(0xffffffff);
				} else {
					holder.place_cs.setBackgroundColor(Color.parseColor("#aaaaaa"));
					holder.place_cs.setTextColor(0xff000000);
				}
				return convertView;
			}
		}

		public class viewHolder {
			TextView space_dq;// 地区
			MyGridView space_cs;// 市
		}

	}

	/**
	 * View holder for NewMyListAdapter rows: the province name and the grid of its cities.
	 */
	public class viewHolder {
		TextView space_dq;// 地区
		MyGridView space_cs;// 市
	}
	
	public class NewMyListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Returns 0 before getDbData has run, so the list can be drawn safely while empty.
            return data == null ? 0 : data.getChildren().size();
        }

        @Override
        public Object getItem(int position) {
            return data.getChildren().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHolder holder;
            if(convertView==null) {
                convertView  = View.inflate(SelectPaceActivity.this, R.layout.item_select_space,null);
                 holder = new viewHolder();
                holder.space_dq = (TextView) convertView.findViewById(R.id.tv_space_dq);
                holder.space_cs = (MyGridView) convertView.findViewById(R.id.gv_space_cs);
                convertView.setTag(holder);
            }else{
                holder=(viewHolder) convertView.getTag();
            }
            holder.space_dq.setText(data.getChildren().get(position).getSITE_NAME());

            // A fresh grid adapter on each bind reads position1 and position2 again, which is how
            // a refresh moves the highlight.
            newGridViewAdapter = new NewMyGridViewAdapter(SelectPaceActivity.this,data.getChildren().get(position).getChildren(),position);
            holder.space_cs.setAdapter(newGridViewAdapter);
            		
            return convertView;

        }


    /**
     * Grid of one province's child sites; listPositon is that province's row index in the outer
     * list.
     */
    class NewMyGridViewAdapter extends BaseAdapter {
    	int listPositon=0;
        List<tb_site> list ;
        public NewMyGridViewAdapter(Context ct,List<tb_site> list,int firstPositon) {
        	this.listPositon=firstPositon;
            this.list = list;
            	this.listPositon=firstPositon;
        }

    	@Override
    	public int getCount() {
    		// A province with no children shows an empty grid.
    		return list.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return null;
    	}

    	@Override
    	public long getItemId(int position) {
    		return 0;
    	}

    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		GridViewHolder holder;
    		if (convertView == null) {
    			convertView = View.inflate(SelectPaceActivity.this, R.layout.item_text, null);
    			holder = new GridViewHolder();
    			holder.place_cs = (TextView) convertView.findViewById(R.id.tv_place_cs);
    			convertView.setTag(holder);
    		} else {
    			holder = (GridViewHolder) convertView.getTag();
    		}
    		holder.place_cs.setText(list.get(position).getSITE_NAME());
    		final int index=position;
    		holder.place_cs.setOnClickListener(new android.view.View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Records the province and city indices, then refreshes the whole outer list
    				// so every grid is rebuilt and the old highlight is cleared.
    				position1 = listPositon;
    				position2 = index;
    				newListViewAdapte.notifyDataSetChanged();
    				selectData = list.get(position);
    			}
    		});
    		// E.g. tapping the third city of the second province sets position1 to 1 and position2
    		// to 2. Only the cell at row 1, index 2 gets classify_press and white text; every
    		// other cell is grey with black text. At first position1 is -1, so no cell matches.
    		if (position1 == listPositon && position2 == position) {
    			holder.place_cs.setBackgroundResource(R.drawable.classify_press);
    			holder.place_cs.setTextColor(0xffffffff);
    		} else {
    			holder.place_cs.setBackgroundColor(Color.parseColor("#aaaaaa"));
    			holder.place_cs.setTextColor(0xff000000);
    		}
    		return convertView;
    	}

    }

		/**
		 * View holder for a single city cell.
		 */
		public class GridViewHolder {
			TextView place_cs;// 市 
		}

	}
}
