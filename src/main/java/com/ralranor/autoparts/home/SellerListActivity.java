/*
 * Lists sellers either for a category (type 0, with a tb_busi_cate extra) or for a search keyword,
 * read from a local SQLite database on a background thread. For a category, it keeps a visit row
 * per site and category whose day counter rotates the order of higher-VIP sellers, then appends
 * the VIP-1 and VIP-0 sellers. A keyword search runs a single LIKE query. Results reach the
 * ListView through a main-thread Handler, then a POST asks the server for each seller's current
 * VIP level and cloud-service flag. Those flags are kept in yunFlag, read by the adapter on each
 * bind, and written back to the local tables on another thread.
 */
package com.ralranor.autoparts.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.mine.model.EntityBusiAuth;
import com.ralranor.autoparts.utils.DateUtils;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.NetWorkUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.daoexample.tb_busi_cate;
import de.greenrobot.daoexample.tb_busi_extend;
import de.greenrobot.daoexample.tb_site;
import de.greenrobot.daoexample.tb_visit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 卖家列表
 * 
 */
public class SellerListActivity extends BaseActivity {

	private TextView tv_top_center;
	private TextView tv_top_right;
	private ListView pull_seller_list;
	private String siteId;
	private String busiName;
	/**
	 * Filled by getDbData on a worker thread; onItemClick indexes its reData by list position,
	 * which matches the adapter because the adapter wraps this same list.
	 */
	EntitySellerList entitySellerList;
	private String cateId;
	/**
	 * Opened in getDbData's worker thread and used later by the adapter on the main thread for
	 * per-row tb_busi_extend lookups.
	 */
	private DbUtils db;
	/**
	 * Must be true for getDbData to call getIsHaveYun after a non-empty load.
	 */
	private boolean isFirstLoadDB=true;
	
	private SellerListAdapter adapter;
	private tb_site selectCityData;
	private tb_busi_cate cateInfo;
	/**
	 * 0 means the screen lists the category in cateInfo; any other value means key holds a search
	 * term.
	 */
	private int type;
	private String key;
	private List<String[]> listStrs;
	/**
	 * Suffix from UserInfoUtils.getLastStr() that names the tables tb_busi_<lastStr> and
	 * tb_busi_cate_rel_<lastStr>; it is also sent to SellerHomeActivity and to updateVIP.
	 */
	private String lastStr;
	
	/**
	 * All three placeholders are defaultimg, so rows given a blank URL in getView show the same
	 * image as a pending or failed load.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.showImageForEmptyUri(R.drawable.defaultimg)
	.showImageOnLoading(R.drawable.defaultimg)
	.showImageOnFail(R.drawable.defaultimg).build();



	/**
	 * Holds the tb_busi_extend row looked up in getView; overwritten on every bind.
	 */
	private tb_busi_extend busiData2;
	/**
	 * Created on the main thread while the activity is built, so runnables posted from the loading
	 * thread run on the UI thread.
	 */
	private Handler handler=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_list);
		Intent intent=getIntent();
		type=intent.getIntExtra("type", 0);
		// type decides how the "data" extra is read: a serialized category for 0, a plain keyword
		// otherwise.
		if (type==0) {
			cateInfo=(tb_busi_cate) intent.getSerializableExtra("data");
		}else{
			key=intent.getStringExtra("data");
		}
		// initView must run first because initData writes the title into tv_top_center.
		initView();
		initData();
		initOnclick();
	}
	/**
	 * Maps busiId to the split server record: [0] busiId, [1] VIP level, [2] "1" when the
	 * cloud-service icon should show. Null until a response with a non-negative result is parsed.
	 */
	private Map<String,String[]> yunFlag;

	private void initOnclick() {
		//点击每一项跳转到对应的页面
		pull_seller_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					// The visibility of the clicked row's cloud icon is forwarded as an int so the
					// seller page knows whether the badge was shown; any exception here is printed
					// and the click does nothing.
					int visibleFlag=arg1.findViewById(R.id.tv_item_seller_img_yufei).getVisibility();
					Intent intent=new Intent(SellerListActivity.this,SellerHomeActivity.class);
					String busiId =entitySellerList.reData.get(arg2).busiId+"";
					intent.putExtra("ishave", "1");
					intent.putExtra("lastStr", lastStr+"");
					intent.putExtra("busiId", busiId);
					intent.putExtra("yunfei_visibleFlag", visibleFlag);//为了区分当前页是否显示了云服务的标记
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}

	private void initData() {
		selectCityData = UserInfoUtils.getSelectCityData();
		listStrs=new ArrayList<String[]>();
		if (type==0) {//分类
			tv_top_center.setText(cateInfo.getCATE_NAME());
		}else{//搜索框
			tv_top_center.setText(key);
		}
		getDbData();
	}

	/**
	 * 从数据库获取数据
	 */
	private void getDbData() {
		// The whole load runs off the main thread; UI changes go back through handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String sql_all = null;
				String sql_5 = null;
				String sql_vip = null;
				String sql_vip1 = null;
				String sql_vip0 = null;
				int siteId = selectCityData.getSITE_ID();
				db = MyDBUtils.getInstance().openDB(SellerListActivity.this);
				int site = UserInfoUtils.getSelectCityData().getSITE_ID();
				tb_visit visit=null;
				int vip5Number=0;
				lastStr = UserInfoUtils.getLastStr();
				// Both table names carry the lastStr suffix, so every query below reads the table
				// set chosen by that value.
				String NewTb_busi_cate_rel="tb_busi_cate_rel_"+lastStr;//子表
				String NewTb_busi="tb_busi_"+lastStr;//总表
				//如果只是分类，才需要查询轮播的信息
				if (type==0) {
					//查询数据库中该分类的信息
					try {
						// Looks up the visit row for this site and category. A missing row is
						// created with today's date, and a row last shown on another day gets the
						// whole-day gap added to days. Failures in this block are silently
						// ignored.
						visit = db.findFirst(Selector
								.from(tb_visit.class)
								.where("SITE_ID", "=", site)
								.and(
										WhereBuilder.b("CATE_ID", "=", cateInfo
												.getCATE_ID())));
						if (visit == null) {//如果为空，则保存该分类信息到数据库表中
							visit = new tb_visit();
							visit.SITE_ID = site;
							visit.CATE_ID = cateInfo.getCATE_ID();
							visit.SHOW_TIME = DateUtils.getNowDay();
							db.save(visit);
						} else {//如果数据库表中有该分类的信息，就更改显示的时间
							String date = visit.SHOW_TIME;
							if (!date.equals(DateUtils.getNowDay())) {
								visit.SHOW_TIME = DateUtils.getNowDay();
								// Whole days between the stored date and today: a date stored
								// three days ago gives a millisecond gap divided by 86,400,000 =
								// 3, so days grows by 3.
								long d = (DateUtils.getDateByString(visit.SHOW_TIME)
										.getTime() - DateUtils.getDateByString(date)
										.getTime()) / (1000 * 60 * 60 * 24);
								visit.days += d;
								db.saveOrUpdate(visit);
							}
						}
					} catch (Exception e) {
						
					}
					// vip5Number counts distinct sellers with BUSI_TYPE above 1 in this category
					// and site; it drives the rotation below.
					vip5Number = getBusiNumber("5",siteId,NewTb_busi_cate_rel,NewTb_busi);// 获得vip等级大于1的商户个数
					getBusiNumber("1",siteId,NewTb_busi_cate_rel,NewTb_busi);// 获得vip等级为1的商户个数
				}
				if (type == 0) {
					// Category query: sellers above VIP 1 in the chosen category and city, with
					// xxxxx aliasing busi_id so it can be read back by name. The literal
					// "BUSI_TYPE>1" is the anchor later replaced to build the VIP-1 and VIP-0
					// variants, so its spelling must match those replace calls.
					sql_all=        "SELECT DISTINCT aa.busi_id xxxxx, BUSI_ICON,BUSI_NAME,PRAISE,TRAMPLE,BUSI_INTRO,BUSI_TYPE,bb.SORT_NO";
					sql_all +=      " FROM (";
					sql_all +=       NewTb_busi+" aa LEFT OUTER JOIN "+NewTb_busi_cate_rel+" bb ON  aa.BUSI_ID = bb.BUSI_ID";
					sql_all +=      " )";
					sql_all +=      "LEFT OUTER JOIN tb_busi_extend cc on aa.BUSI_ID = cc.busi_id ";
					sql_all +=      "WHERE aa.BUSI_TYPE>1 ";//去除vip为1的和0的
					sql_all +=      "and bb.cate_id = ";
					sql_all +="'";
					sql_all += cateInfo.getCATE_ID();
					sql_all +="' ";
					    
                    String sql_all3="AND aa.site_id  = " + selectCityData.getSITE_ID();      // 城市ID
                    sql_all += sql_all3;
				}else{
					// 单引号转义
					String safeKey = String.valueOf(key).replace("'", "''");
					sql_all=  "SELECT DISTINCT aa.busi_id xxxxx,BUSI_ICON,BUSI_NAME,PRAISE,TRAMPLE,BUSI_INTRO,BUSI_TYPE";          
					sql_all +=" FROM " + NewTb_busi+" aa LEFT OUTER JOIN  tb_busi_extend cc ON  aa.BUSI_ID = cc.busi_id ";                     
					// The keyword query has no BUSI_TYPE filter, so it matches every level and the
					// replace-based variants below leave it unchanged; only the category path runs
					// them.
					sql_all +=" WHERE (busi_name like '%" + safeKey + "%' or busi_intro like '%" + safeKey + "%')"; // 关键词
					sql_all +=" AND aa.site_id  = " + selectCityData.getSITE_ID();      // 城市ID
				}
                if (type == 0) {
                    // Only the category list is ordered, by SORT_NO descending then busi_id, which
                    // fixes the positions that the rotation limits slice.
                    sql_all += " order by SORT_NO desc,xxxxx ";
                }
				// sql_5 is copied before any LIMIT is appended, so the head and tail slices share
				// the same base query.
				sql_5 =sql_all;//处理轮播 前半部分
				sql_vip = sql_all.replace("BUSI_TYPE>1", "BUSI_TYPE=1");//vip为1的
				sql_vip1 = sql_all.replace("BUSI_TYPE>1", "BUSI_TYPE=1");//vip为1的
				sql_vip0 = sql_all.replace("BUSI_TYPE>1", "BUSI_TYPE=0");//vip为0的
				// 按访问天数轮换vip商户的显示顺序
				if (type == 0 && vip5Number != 0) {
					int row = visit.days % vip5Number;
					int index = vip5Number - row;
					sql_all += " limit " + index + "," + row;
					sql_5 += " limit 0," + index;
				}

				// Built completely on this thread before the post below hands it to the adapter.
				entitySellerList = new EntitySellerList();				
				entitySellerList.reData = new ArrayList<SellerInfo>();
				try {
					// Rows are appended in this order: rotated tail, rotated head, BUSI_TYPE=1,
					// then BUSI_TYPE=0. A failure in any query keeps the rows already
					// collected.
					List<DbModel> queryList = db.findDbModelAll(new SqlInfo(sql_all));
					if (type == 0) {
						List<DbModel> headList = db.findDbModelAll(new SqlInfo(sql_5));
						queryList.addAll(headList);
						List<DbModel> vip1List = db.findDbModelAll(new SqlInfo(sql_vip));
						queryList.addAll(vip1List);
						List<DbModel> vip0List = db.findDbModelAll(new SqlInfo(sql_vip0));
						queryList.addAll(vip0List);
                    }
                    for (DbModel dbModel : queryList) {
                        SellerInfo sellerInfo = new SellerInfo();
                        // Every missing or NULL column becomes an empty string, so the adapter can
                        // call string methods on these fields; busiId comes from the xxxxx alias.
                        sellerInfo.busiIcon = (dbModel.getString("BUSI_ICON") != null) ? dbModel.getString("BUSI_ICON") : "";
                        sellerInfo.busiName = (dbModel.getString("BUSI_NAME") != null) ? dbModel.getString("BUSI_NAME") : "";
                        sellerInfo.praise = (dbModel.getString("PRAISE") != null) ? dbModel.getString("PRAISE") : "";
                        sellerInfo.trample = (dbModel.getString("TRAMPLE") != null) ? dbModel.getString("TRAMPLE") : "";
                        sellerInfo.busiIntro = (dbModel.getString("BUSI_INTRO") != null) ? dbModel.getString("BUSI_INTRO") : "";
                        sellerInfo.vip = (dbModel.getString("BUSI_TYPE") != null) ? dbModel.getString("BUSI_TYPE") : "";
                        sellerInfo.busiId = (dbModel.getString("xxxxx") != null) ? dbModel.getString("xxxxx") : "";
                        entitySellerList.reData.add(sellerInfo);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The adapter is replaced only when rows were found; an empty result leaves the
				// ListView as it was.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if(entitySellerList.reData.size()>0){
							adapter = new SellerListAdapter(SellerListActivity.this, entitySellerList.reData);
							pull_seller_list.setAdapter(adapter);
						}
					}
				});

				// Runs on the worker thread after the post; it needs a non-empty list because
				// getIsHaveYun strips a trailing comma.
				if(entitySellerList.reData.size()>0&&isFirstLoadDB){
					getIsHaveYun();
				}
			}
		}).start();
	}
	/**
	 * 是否有云服务
	 */
	private void getIsHaveYun() {
		String busi_ids="";
		MyHttpUtils httpUtils=new MyHttpUtils();
		RequestParams params=new RequestParams();
		String url="http://api.parts-server.example:8000/queryBusiAuth.do";
		// Joins the ids as "12,15,20," and then drops the final comma; an empty list would make
		// substring throw, which the caller's size check prevents.
		for (int i = 0; i < entitySellerList.reData.size(); i++) {
			busi_ids+=entitySellerList.reData.get(i).busiId+",";
		}
		busi_ids = busi_ids.substring(0, busi_ids.length()-1);
		params.addBodyParameter("busiIds", busi_ids);
		
        httpUtils.send(this, HttpRequest.HttpMethod.POST, url, params, new MyHttpUtils.MyRequestCallBack() {
	
            @Override
            public void onSuccess(Context ctx, ResponseInfo<String> responseInfo) {
            	try {
            		// A negative result code leaves yunFlag as it was. Otherwise each reData entry
            		// is a comma-separated record keyed by its first field, and a later duplicate
            		// id replaces an earlier one.
            		JSONObject json=new JSONObject(responseInfo.result);
					int result=json.getInt("result");
					if (result>=0) {
						Gson gson=new Gson();
						EntityBusiAuth busiAuth=new EntityBusiAuth();
						busiAuth=gson.fromJson(responseInfo.result, EntityBusiAuth.class);
						yunFlag=new HashMap<String, String[]>();
						for (int i = 0; i < busiAuth.reData.size(); i++) {
							String[] str = busiAuth.reData.get(i).split(",");
							yunFlag.put(str[0], str);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            @Override
            public void onEnd(Context ctx) {
            	// Rebinds all rows so getView reads the new yunFlag; the write-back of levels to
            	// the database then runs on its own thread and is skipped when no flags were
            	// parsed.
            	adapter.notifyDataSetChanged();
            	new Thread(new Runnable() {
					
					@Override
					public void run() {
						if (yunFlag == null) {
							return;
						}
						Iterator iter = yunFlag.entrySet().iterator();
						 while (iter.hasNext()) { 
						        Map.Entry entry = (Map.Entry) iter.next(); 
						      String[] str=(String[]) entry.getValue(); 
						    	MyDBUtils.getInstance().updateVIP(SellerListActivity.this,lastStr,str[0],str[1]);

						 }
					}
				}).start();
            }
        });
	}

	/**
	 * 获得vip等级对应的个数
	 * @param vipgrade 为"1"时统计vip等级为1的，否则统计vip等级大于1的
	 * @return 个数
	 */
	private int getBusiNumber(String vipgrade,int siteId,String NewTb_busi_cate_rel,String NewTb_busi) {
		// Uses the same joins and category and site filters as the category list, counted by
		// distinct busi_id. Any query or parse failure yields 0, which also turns off the rotation
		// in getDbData.
		int number=0;
		String sqll="select count(DISTINCT aa.busi_id) count from ("+NewTb_busi+" aa LEFT OUTER join "+NewTb_busi_cate_rel+" bb on aa.busi_id=bb.busi_id) left outer join tb_busi_extend cc on aa.busi_id=cc.busi_id where bb.cate_id="+cateInfo.getCATE_ID()+" and aa.BUSI_TYPE>1"+ " and aa.site_id = "+siteId;
		if (vipgrade.equals("1")) {
			sqll=sqll.replace("BUSI_TYPE>1", "BUSI_TYPE=1");
		}
		try {
			DbModel firstqueryList = db.findDbModelFirst(new SqlInfo(sqll));
			number=Integer.parseInt(firstqueryList.getString("count"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}

	/**
	 * 网络获取卖家列表
	 */
	private void getData() {

		// Sends the siteId, cateId and busiName fields as they stand; a failure is ignored, and a
		// success replaces the list adapter with the server's reData.
		RequestParams params = new RequestParams();
		// 添加参数
		params.addBodyParameter("siteId", siteId);
		params.addBodyParameter("cateId", cateId);
		params.addBodyParameter("busiName", busiName);

		String url = "http://api.parts-server.example:8000/queryBusiList.do";

		HttpUtils request = new HttpUtils();
		// 超时
		request.configSoTimeout(2000);
		request.configTimeout(2000);

		request.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					private EntitySellerList entitySeller;

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							System.out.println(responseInfo.result);
							entitySeller = new EntitySellerList();
							Gson gson = new Gson();
							entitySeller = gson.fromJson(responseInfo.result,
									EntitySellerList.class);
							// Gson returns null for an empty body; otherwise a new adapter wraps
							// the parsed list, separate from the adapter field that getIsHaveYun
							// refreshes.
							if (entitySeller != null) {
								SellerListAdapter adapter = new SellerListAdapter(
										SellerListActivity.this, entitySeller.reData);
								pull_seller_list.setAdapter(adapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_top_center = ((TextView) findViewById(R.id.tv_top_center));
		pull_seller_list = ((ListView) findViewById(R.id.pull_seller_list));
	}

	/**
	 * 商家列表数据
	 * 
	 */
	public class EntitySellerList implements Serializable {
		/**
		 * Same shape for the Gson-parsed server response and the locally built list; only reData
		 * is filled locally.
		 */
		public String result;
		public String message;
		public List<SellerInfo> reData;
	}

	public class SellerInfo implements Serializable {
		/**
		 * All fields are strings as read from the database; vip holds BUSI_TYPE and may be
		 * overwritten in getView with the server level.
		 */
		public String busiId;
		public String busiName;
		public String busiIntro;
		public String busiIcon;
		public String praise;
		public String trample;
		public String vip;
	}

	/**
	 * 卖家列表适配器
	 * 
	 */
	public class SellerListAdapter extends BaseAdapter {

		private Context context;
		private List<SellerInfo> sellerinfos;

		/**
		 * Keeps the caller's list by reference, so later edits to its items, such as vip in
		 * getView, show on the next bind.
		 */
		public SellerListAdapter(Context ct, List<SellerInfo> ls) {
			this.context = ct;
			this.sellerinfos = ls;
		}

		@Override
		public int getCount() {

			return sellerinfos.size();
		}

		/**
		 * Returns null; onItemClick reads the row from entitySellerList by position instead.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {

			ViewHolder holder;
			// Recycled rows reuse their ViewHolder, so every view state set below must be set on
			// each bind, not only on inflation.
			if (contentView == null) {
				contentView = View.inflate(context, R.layout.item_seller, null);
				holder = new ViewHolder();
				holder.iv_company_image = (ImageView) contentView
						.findViewById(R.id.iv_item_seller_company_image);
				holder.tv_company_name = (TextView) contentView
						.findViewById(R.id.tv_item_seller_company_name);
				holder.tv_number_like = (TextView) contentView
						.findViewById(R.id.tv_item_seller_number_like);
				holder.tv_number_dislike = (TextView) contentView
						.findViewById(R.id.tv_item_seller_number_dislike);
				holder.tv_work_for = (TextView) contentView
						.findViewById(R.id.tv_item_seller_work_for);
				holder.tv_center_seller = (TextView) contentView
						.findViewById(R.id.tv_item_seller_center_seller);
				holder.vip= (ImageView) contentView
						.findViewById(R.id.tv_item_seller_img_vip);
				holder.yunfei= (ImageView) contentView
						.findViewById(R.id.tv_item_seller_img_yufei);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			// Only levels "2" and above, by string comparison, get a download URL for the icon;
			// lower levels get a blank URL and so the defaultimg placeholder.
			String bimUrl= 	"http://api.parts-server.example:8000//affixDownload.do?affixId="+ sellerinfos.get(position).busiIcon;
			if (sellerinfos.get(position).vip.compareTo("2") < 0) {
				bimUrl= 	" ";
			}
			
			ImageLoader.getInstance().displayImage(bimUrl, holder.iv_company_image, options);

			// 添加名字
			holder.tv_company_name.setText(sellerinfos.get(position).busiName
					+ "");
			
			try {
				// Like and dislike counts come from tb_busi_extend by numeric busiId. A missing
				// row or a non-numeric id shows no counts.
				busiData2=db.findById(tb_busi_extend.class, Integer.parseInt(sellerinfos.get(position).busiId));
				holder.tv_number_like.setText(busiData2.getCREDIT()+"");
				holder.tv_number_dislike.setText(busiData2.getNEGATIVE()+"");
			} catch (Exception e) {
				holder.tv_number_like.setText("");
				holder.tv_number_dislike.setText("");
				e.printStackTrace();
			}
			// 添加主营
			String busiIntro = sellerinfos.get(position).busiIntro + "";
				
			//主营项目中的顿号替换为空格
			busiIntro = busiIntro.replace('、', ' ');
			holder.tv_work_for.setText("主营:" + busiIntro);

			// 跳转卖家主页
			holder.tv_center_seller.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// This button opens the seller page with only busiId, unlike the row click,
					// which also sends ishave, lastStr and the cloud-icon visibility.
					Intent intent = new Intent(SellerListActivity.this,
							SellerHomeActivity.class);
					String busiId = sellerinfos.get(position).busiId;

					if (busiId != null) {
						// 添加店铺编号值
						intent.putExtra("busiId", busiId);
						startActivity(intent);
					}

				}
			});
			
			// A null level becomes "0" so the equals checks below cannot fail on it.
			if(sellerinfos.get(position).vip==null){
				sellerinfos.get(position).vip="0";
			}
			// A server record overrides the stored level and controls the cloud icon; rows with no
			// record, or binds before any response, keep their stored level and hide the icon. The
			// override is written into the SellerInfo, so the icon URL choice above uses it from
			// the next bind of that row.
			if (yunFlag!=null&&yunFlag.size()>0) {
				String[] flag = yunFlag.get(sellerinfos.get(position).busiId);
				if (flag!=null) {
					sellerinfos.get(position).vip=flag[1];
				}
				if (flag!=null&&"1".equals(flag[2])) {
					holder.yunfei.setVisibility(View.VISIBLE);
				}else{
					holder.yunfei.setVisibility(View.INVISIBLE);
				}
			} else{
				holder.yunfei.setVisibility(View.INVISIBLE);
			}
			// Levels 4, 3 and 2 map to the vip3, vip2 and vip drawables with a red name; any other
			// level hides the badge and uses black, which must be reset here because views are
			// recycled.
			if (sellerinfos.get(position).vip.equals("4")) {//vip等级4
				holder.vip.setVisibility(View.VISIBLE);
				
				holder.tv_company_name.setTextColor(Color.RED); 
				holder.vip.setImageResource(R.drawable.vip3);
			} else if (sellerinfos.get(position).vip.equals("3")) {//vip等级3
				holder.vip.setVisibility(View.VISIBLE);
				
				holder.tv_company_name.setTextColor(Color.RED); 
				holder.vip.setImageResource(R.drawable.vip2);
			}  else if (sellerinfos.get(position).vip.equals("2")) {//vip等级2
				holder.vip.setVisibility(View.VISIBLE);
				
				holder.tv_company_name.setTextColor(Color.RED); 
				holder.vip.setImageResource(R.drawable.vip);

			}else if (sellerinfos.get(position).vip.equals("1")) {//vip等级1
				holder.vip.setVisibility(View.GONE);
				
				holder.tv_company_name.setTextColor(Color.BLACK); 
			}  else{//非vip会员
				holder.vip.setVisibility(View.GONE);
				
				holder.tv_company_name.setTextColor(Color.BLACK); 
			}
			
			//当网络不可用的时候，不显示云服务的标记
			if (!NetWorkUtils.isNetworkAvailable(SellerListActivity.this)) {
				holder.yunfei.setVisibility(View.INVISIBLE);
			
			}
			return contentView;
		}

		/**
		 * Holds the eight child views looked up once per inflated row.
		 */
		private class ViewHolder {
			public ImageView iv_company_image;
			public TextView tv_company_name;
			public TextView tv_number_like;
			public TextView tv_number_dislike;
			public TextView tv_work_for;
			public TextView tv_center_seller;
			public ImageView vip;
			public ImageView yunfei;
		}
	}

	public tb_site getProvince(int siteid) {
		return null;
	}

}
