/*
 * Shows one seller's home page: profile fields, tappable contact rows, activity counters and a
 * paged list of customer comments, and logs each visit, call, chat and collect action. onCreate
 * reads the seller id and site key from the Intent, then getDbData fills busiData (basic profile)
 * from the per-site local table or from the network, and fills busiData2 (counters) from the
 * journal database when offline or from the network when online. Each path ends by posting
 * UPDATA_SELLER_HOME to the handler, which renders everything through initHome once busiData
 * exists and then loads comments. The homeWaiting flag links the two network requests: whichever
 * finishes second triggers the render. forAttention sends interaction events to the server and
 * falls back to saveConnectRecord, which writes them to a local log with upload_flag 0.
 */
package com.ralranor.autoparts.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralranor.autoparts.BaseActivity;
import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.db.MyDBOpenHelper;
import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.entities.EntityBase;
import com.ralranor.autoparts.entities.EntityBusiActivity;
import com.ralranor.autoparts.entities.EntityBusiExtend;
import com.ralranor.autoparts.entities.EntityCommentList;
import com.ralranor.autoparts.entities.EntitySellerHome;
import com.ralranor.autoparts.mine.AdapterViewHolderHelper;
import com.ralranor.autoparts.utils.DateUtils;
import com.ralranor.autoparts.utils.JQUtils;
import com.ralranor.autoparts.utils.MyHttpUtils;
import com.ralranor.autoparts.utils.NetWorkUtils;
import com.ralranor.autoparts.utils.ProgressDialogUtils;
import com.ralranor.autoparts.utils.SharedPreferencesObjectUtils;
import com.ralranor.autoparts.utils.ToastUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.ralranor.autoparts.utils.XListView;
import com.ralranor.autoparts.view.MyListView;
import com.ralranor.autoparts.view.RoundDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.daoexample.tb_attention_log;
import de.greenrobot.daoexample.tb_busi;
import de.greenrobot.daoexample.tb_busi_commentList;
import de.greenrobot.daoexample.tb_busi_extend;
import de.greenrobot.daoexample.tb_sitedata_tables;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for one seller; the seller is chosen by the "busiId" Intent extra, which must be
 * numeric text because several paths pass it to Integer.parseInt.
 */
public class SellerHomeActivity extends BaseActivity {

	private LinearLayout ll_return;
	private LinearLayout ll_telephones;
	private LinearLayout activity_sellerhome_like;
	private LinearLayout ll_declare;
	private LinearLayout qqLayout;
	private LinearLayout wcLayout;
	private LinearLayout phoneLayout;
	private LinearLayout ll_rule;
	private LinearLayout ll_lucky;
	private ImageView iv_start_qq;
	private ImageView iv_collect;
	private ImageView iv_sellerhome_icon;
	private CommentAdapter adapter;
	protected static final int UPDATA_SELLER_HOME = 1001;
	protected static final int UPDATA_CUSTOMER_IDEA = 1002;
	protected static final int UPDATA_SELLER_HOME_FROM_NET = 1003;
	private ScrollView scView;
	private TextView tv_busiIntro;
	private TextView tv_busi_name;
	private TextView tv_mobiles;
	private TextView tv_qq;
	private TextView tv_wechat;
	private TextView tv_busiAdd;
	private TextView tv_credit;
	private TextView tv_negative;
	private TextView tv_comment_number;
	private TextView tv_visit;
	private TextView tv_calls;
	private TextView tv_deal;
	private TextView tv_top_center;
	private TextView tv_telephones;
	private String busiId;
	private String siteId;
	/**
	 * Basic seller profile; filled either from the local per-site table by initBusiData or from
	 * the network by initbusidata, and null until one of them has run.
	 */
	private tb_busi busiData;
	/**
	 * Seller counters such as credit, visits and calls; may stay null, in which case initHome
	 * shows "0" for every counter.
	 */
	private tb_busi_extend busiData2;
	private int ViewId = -1;
	private MyListView lv_comment_list;
	/**
	 * Comments backing CommentAdapter; a refresh replaces this reference with a new list, so the
	 * adapter must always read the field and not keep a copy.
	 */
	private List<tb_busi_commentList> list;
	private EntitySellerHome sellerHome;
	/**
	 * Site key from the Intent; it selects both the tb_sitedata_tables row and the per-site
	 * tb_busi_ table.
	 */
	private String lastStr;
	/**
	 * 1 until the first successful comment response, which sets the comment-count header from the
	 * server message and then changes this to 2, so later pages leave the header alone.
	 */
	private int first = 1;
	private String ishave;
	private tb_busi_commentList busi_commentList;
	private int yunfei_visibleFlag;
	/**
	 * Event code sent by forAttention: 1 on opening the page, 4 after a confirmed call, 6 after
	 * opening a chat link, 7 on collect and 8 on uncollect.
	 */
	private int attentionType = 1;
	/**
	 * Network state sampled once in onCreate; getDbData uses it to choose between the journal
	 * database and the network for counters.
	 */
	private boolean haveNet = false;
	private String index;
	private String isRefresh;
	/**
	 * Page size sent with every comment request and compared as text with the number of items
	 * returned.
	 */
	private String rows = Constants.queryItemNum;
	/**
	 * Id of the first comment in the first page; pull-to-refresh sends it as the index so the
	 * server returns comments newer than it.
	 */
	private String firstTimeFirstId = "0";
	/**
	 * Id of the last comment currently in list; load-more sends it as the index for the next page.
	 */
	private String lastId = "0";
	private String newPicId;
	private View contentLayout;
	/**
	 * Set on the first tap of the seller icon so repeated taps open the image viewer only once;
	 * onResume clears it.
	 */
	private boolean isPicClick = false;
	/**
	 * True when a render request arrived before busiData was loaded; the basic-info request
	 * re-posts UPDATA_SELLER_HOME from its onEnd when this is set.
	 */
	private boolean homeWaiting = false;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views even when the
	 * message was sent from a network callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case UPDATA_SELLER_HOME:
				// The counters request can finish before the profile request; rendering now would
				// dereference a null busiData, so the render is deferred via homeWaiting.
				if (busiData == null) { // 商家信息尚未取回，取回后再显示
					homeWaiting = true;
					break;
				}
				// The comment list sits inside the ScrollView; removing its focusability before
				// scrolling to the top keeps the page from jumping down to the list after it
				// fills.
				lv_comment_list.setFocusable(false);
				scView.smoothScrollTo(0, 0); // 跳到页首
				initHome();
				break;
			case UPDATA_CUSTOMER_IDEA:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};

		// Copies busiData and busiData2 into a fresh EntitySellerHome, then builds every contact
		// row, sets address and counters, loads the icon and finally starts the comment load. It
		// appends rows to the contact layouts without clearing them, so it assumes one render per
		// activity.
		private void initHome() {
			try {
				sellerHome = new EntitySellerHome();
				sellerHome.getReData().setBusiIntro(busiData.getBUSI_INTRO());
				sellerHome.getReData().setBusiName(busiData.getBUSI_NAME());
				sellerHome.getReData().setTELEPHONE(busiData.getTELEPHONE());
				sellerHome.getReData().setMOBILE(busiData.getMOBILE());
				sellerHome.getReData().setQQ(busiData.getQQ());
				sellerHome.getReData().setWECHAT(busiData.getWECHAT());
				sellerHome.getReData().setBusiAddr(busiData.getBUSI_ADDR());
				sellerHome.getReData().setPROVICE(busiData.getPROVINCE());
				sellerHome.getReData().setCITY(busiData.getCITY());
				// With counters present they are copied and also saved to the database from
				// MyDBUtils; an exception in that save is only printed and rendering continues.
				if (busiData2 != null) {

					sellerHome.getReData().setCredit(busiData2.getCREDIT());
					sellerHome.getReData().setNegative(busiData2.getNEGATIVE());
					sellerHome.getReData().setVisit(busiData2.getVISIT());
					sellerHome.getReData().setCalls(busiData2.getCALLS());
					sellerHome.getReData().setDeal(busiData2.getDEAL());
					DbUtils db = MyDBUtils.getInstance().openDB(
							SellerHomeActivity.this);

					db.saveOrUpdate(busiData2);
				} else {
					// No counter data (offline with nothing cached, or the request produced none)
					// shows every counter as "0".
					sellerHome.getReData().setDeal("0");
					sellerHome.getReData().setCalls("0");
					sellerHome.getReData().setVisit("0");
					sellerHome.getReData().setNegative("0");
					sellerHome.getReData().setCredit("0");
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			sellerHome.getReData().setBusiIcon(busiData.getBUSI_ICON());
			tv_busiIntro.setText(sellerHome.getReData().getBusiIntro());
			tv_busi_name.setText(sellerHome.getReData().getBusiName());
			if (!TextUtils.isEmpty(sellerHome.getReData().getTELEPHONE())) {
				// Splits on an ASCII comma or a full-width comma, so "111,222" and "111，222" both
				// give two rows.
				String[] phones = sellerHome.getReData().getTELEPHONE()
						.split("[,，]");
				for (int i = 0; i < phones.length; i++) {

					View view = getLayoutInflater().inflate(R.layout.item_phone,
							null);
					TextView tv_mobiles = (TextView) view
							.findViewById(R.id.tv_mobiles);
					tv_mobiles.setText(phones[i]);
					// Only the first row shows its label; later rows make it INVISIBLE rather than
					// GONE so it still takes space and the numbers line up under the first one.
					if (i != 0) {

						view.findViewById(R.id.phone_tag)
								.setVisibility(View.INVISIBLE);
					} else {
						((TextView) view.findViewById(R.id.phone_tag))
								.setText("固        话：");

					}

					// Copied into a final local so each row's click listener dials its own number
					// and not the loop's last value.
					final String num = phones[i];
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							View view = LayoutInflater
									.from(SellerHomeActivity.this).inflate(
											R.layout.dialog_take_phone, null);
							final RoundDialog dialog = new RoundDialog(
									SellerHomeActivity.this, view,
									R.style.dialog_yuan);

							dialog.show();
							View del = view
									.findViewById(R.id.activity_mycomment_dialog_del);
							View no = view
									.findViewById(R.id.activity_mycomment_dialog_no);
							del.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
									dialog.dismiss();
									// ACTION_CALL dials immediately rather than opening the
									// dialer, which is why a confirmation dialog is shown first.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + num));
									SellerHomeActivity.this
											.startActivity(intent);
									// A confirmed call is logged as event 4.
									attentionType = 4;
									forAttention(attentionType);
								}
							});
							no.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});

						}
					});
					ll_telephones.addView(view);
				}
			}
			if (!TextUtils.isEmpty(sellerHome.getReData().getMOBILE())) {
				// Mobile numbers follow the same split and label rules as the landline rows; here
				// the number is trimmed before dialing, so a space after a comma does not reach
				// the tel: URI.
				String[] mobiles = sellerHome.getReData().getMOBILE()
						.split("[,，]");
				for (int i = 0; i < mobiles.length; i++) {
					View view = getLayoutInflater().inflate(R.layout.item_phone,
							null);
					TextView tv_mobiles = (TextView) view
							.findViewById(R.id.tv_mobiles);
					tv_mobiles.setText(mobiles[i]);
					if (i != 0) {

						view.findViewById(R.id.phone_tag)
								.setVisibility(View.INVISIBLE);
					}
					final String num = mobiles[i];

					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							View view = LayoutInflater
									.from(SellerHomeActivity.this).inflate(
											R.layout.dialog_take_phone, null);
							final RoundDialog dialog = new RoundDialog(
									SellerHomeActivity.this, view,
									R.style.dialog_yuan);

							dialog.show();
							View del = view
									.findViewById(R.id.activity_mycomment_dialog_del);
							View no = view
									.findViewById(R.id.activity_mycomment_dialog_no);
							del.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ num.trim()));
									SellerHomeActivity.this
											.startActivity(intent);
									attentionType = 4;
									forAttention(attentionType);
								}
							});
							no.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});

						}
					});

					phoneLayout.addView(view);
				}
			}
			// Chat-account rows reuse the phone row layout with a different icon and label;
			// tapping one opens an app link for that account.
			if (!TextUtils.isEmpty(sellerHome.getReData().getQQ())) {
				String[] accounts = sellerHome.getReData().getQQ()
						.split("[,，]");
				for (int i = 0; i < accounts.length; i++) {
					View view = getLayoutInflater().inflate(R.layout.item_phone,
							null);
					TextView tv_mobiles = (TextView) view
							.findViewById(R.id.tv_mobiles);
					tv_mobiles.setText(accounts[i]);
					view.findViewById(R.id.activity_sellerhome_phone)
							.setBackgroundResource(R.drawable.qqicon_big);
					if (i != 0) {
						view.findViewById(R.id.phone_tag)
								.setVisibility(View.INVISIBLE);
					} else {
						((TextView) view.findViewById(R.id.phone_tag))
								.setText("Q          Q：");
					}
					final String qqValue = accounts[i];
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// If no installed app handles the link, startActivity throws, the
								// catch shows a "not installed" toast and event 6 is not logged.
								String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin="
										+ qqValue + "&version=1";
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(qqUrl)));
								attentionType = 6;
								forAttention(attentionType);
							} catch (Exception e) {
								ToastUtils.toast(SellerHomeActivity.this,
										"你的手机没有安装QQ");
							}
						}
					});

					qqLayout.addView(view);
				}
			}
			// These rows get a label and icon but no click listener; they only display the
			// account.
			if (!TextUtils.isEmpty(sellerHome.getReData().getWECHAT())) {
				String[] accounts = sellerHome.getReData().getWECHAT()
						.split("[,，]");
				for (int i = 0; i < accounts.length; i++) {
					View view = getLayoutInflater().inflate(R.layout.item_phone,
							null);
					TextView tv_mobiles = (TextView) view
							.findViewById(R.id.tv_mobiles);
					tv_mobiles.setText(accounts[i]);
					view.findViewById(R.id.activity_sellerhome_phone)
							.setBackgroundResource(R.drawable.wechat_big);
					if (i != 0) {
						view.findViewById(R.id.phone_tag)
								.setVisibility(View.INVISIBLE);
					} else {
						((TextView) view.findViewById(R.id.phone_tag))
								.setText("微        信：");
					}
					wcLayout.addView(view);
				}
			}
			// Null parts are replaced with empty strings because Java string concatenation would
			// otherwise write the text "null" into the address.
			if (sellerHome.getReData().getPROVICE() == null) {
				sellerHome.getReData().setPROVICE("");
			}
			if (sellerHome.getReData().getCITY() == null) {
				sellerHome.getReData().setCITY("");
			}
			if (sellerHome.getReData().getBusiAddr() == null) {
				sellerHome.getReData().setBusiAddr("");
			}
			tv_busiAdd.setText((sellerHome.getReData().getPROVICE() + sellerHome
					.getReData().getCITY() + sellerHome.getReData().getBusiAddr())
					.toString().trim()); // 商家的文字地址

			// Each counter falls back to "0" when empty, so a blank value from the server still
			// shows a number.
			tv_credit.setText(TextUtils.isEmpty(sellerHome.getReData()
					.getCredit()) ? "0" : sellerHome.getReData().getCredit());
			tv_negative
					.setText(TextUtils.isEmpty(sellerHome.getReData()
							.getNegative()) ? "0" : sellerHome.getReData()
							.getNegative());
			tv_visit.setText(TextUtils.isEmpty(sellerHome.getReData().getVisit()) ? "0"
					: sellerHome.getReData().getVisit());
			tv_calls.setText(TextUtils.isEmpty(sellerHome.getReData().getCalls()) ? "0"
					: sellerHome.getReData().getCalls());
			tv_deal.setText(TextUtils.isEmpty(sellerHome.getReData().getDeal()) ? "0"
					: sellerHome.getReData().getDeal());
			// The icon is loaded by affix id; if the download fails BitmapUtils shows the
			// configured default image.
			BitmapUtils bitUtils = new BitmapUtils(SellerHomeActivity.this);
			bitUtils.configDefaultLoadFailedImage(R.drawable.defaultimg);
			String uri = "http://www.autoparts.example:8000//affixDownload.do?affixId="
					+ sellerHome.getReData().getBusiIcon();
			bitUtils.display(iv_sellerhome_icon, uri);
			// Offline, comments come from the journal database and the header count is the number
			// of cached rows; online, the first page is requested with index "0" and isRefresh
			// "0".
			if (!NetWorkUtils.isNetworkAvailable(SellerHomeActivity.this)) {
				try {
					DbUtils db = MyDBOpenHelper
							.getInstance(SellerHomeActivity.this).LoadDB(
									"hunanbusi_journal.db");
					// 查询数据库
					list = db.findAll(Selector.from(tb_busi_commentList.class)
							.where("busiId", "=", busiId));
					tv_comment_number
							.setText("客户点评(" + list.size() + ")");
					lv_comment_list.setLoadNodata(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// This is the first-page request whose first id becomes firstTimeFirstId.
				requestCommentFromNet("0", rows, "0");
			}

			// The content stays hidden until this point so the user never sees the empty layout.
			contentLayout.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * 1 shows the normal collect icon and 2 the pressed one; the collect button toggles between
	 * them and getIsLove sets 2 when the server reports the seller as collected.
	 */
	private int collectState = 1;

	/**
	 * Order matters: getDbData may fill busiData synchronously and initView reads it to decide
	 * whether to show ll_four_gongneng, while the views it finds are needed before any handler
	 * message arrives.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellerhome);
		busiId = getIntent().getStringExtra("busiId");
		lastStr = getIntent().getStringExtra("lastStr");
		ishave = getIntent().getStringExtra("ishave");
		// Defaults to INVISIBLE when the extra is missing, which keeps ll_four_gongneng hidden.
		yunfei_visibleFlag = getIntent().getIntExtra("yunfei_visibleFlag",
				View.INVISIBLE);
		haveNet = NetWorkUtils.isNetworkAvailable(SellerHomeActivity.this);
		getDbData();
		initView();
		initClick();
		// Runs only for a logged-in user and sets the collect icon from the server.
		getIsLove();
		// Logs event 1 for this page visit; saveConnectRecord later drops a type-1 record that
		// matches the latest stored one, so repeated visits do not flood the local log.
		forAttention(attentionType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the seller icon tap after returning from the image viewer.
		isPicClick = false;
	}

	// 获取商家活动
	private void getBusiActivity() {
		// The button is disabled for the duration of the request and re-enabled in onEnd, so
		// repeated taps do not start parallel requests.
		ll_declare.setClickable(false);
		MyHttpUtils http = new MyHttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("busiId", busiId);
		String url = "http://www.autoparts.example:8000/queryBusiActivity.do";
		// The token pair is sent as one header, tokens[0] as name and tokens[1] as value.
		String[] tokens = UserInfoUtils.getToken();
		params.addHeader(tokens[0], tokens[1]);
		http.send(SellerHomeActivity.this, HttpRequest.HttpMethod.POST, url, params,
				new MyHttpUtils.MyRequestCallBack() {
					@Override
					public void onSuccess(Context context,
							ResponseInfo<String> responseInfo) {
						try {
							Gson gson = new Gson();
							EntityBusiActivity entity = new EntityBusiActivity();
							entity = gson.fromJson(responseInfo.result,
									EntityBusiActivity.class);
							List<EntityBusiActivity.BusiActivity> list = entity.getReData();

							// An empty activity list shows the server's message instead of opening
							// the next screen.
							if (list.size() < 1) {
								ToastUtils.toast(SellerHomeActivity.this,
										entity.getMessage());
							} else {
								Intent intent = new Intent(
										SellerHomeActivity.this,
										DeclareActivity.class);
								intent.putExtra("busiId", busiId);
								// The whole parsed response, not just the list, is handed to
								// DeclareActivity.
								intent.putExtra("list", entity);
								startActivity(intent);
							}
						} catch (Exception e) {
							ToastUtils.toast(SellerHomeActivity.this,
									"数据服务异常，请联系客服！");
						}

					}

					@Override
					public void onEnd(Context context) {
						// Re-enables the button whether or not the request succeeded in parsing.
						ll_declare.setClickable(true);
					}
				});
	}

	// 获取数据库的数据
	private void getDbData() {
		// Decides the source of the profile: the per-site local table when that site has been
		// synced, otherwise the network. Counters are then read from the journal database offline
		// or requested online.
		DbUtils db = MyDBUtils.getInstance().openDB(this);
		try {
			// The sync marker for the site is the row whose SITE_ID equals lastStr; a missing row
			// or an empty UPDATED value means the per-site table is not usable.
			tb_sitedata_tables sitedata_tables = db
					.findFirst(Selector.from(tb_sitedata_tables.class).where(
							"SITE_ID", "=", lastStr));

			if (sitedata_tables == null
					|| sitedata_tables.getUPDATED().equals("")) {
				getBusiData1FromNet();
			} else {
				// The table name is built from lastStr and wrapped in double quotes; doubling each
				// quote inside lastStr keeps it within the quoted identifier, e.g. a"b gives
				// "tb_busi_a""b". The seller id is bound as a parameter.
				String sql = "select * from \"tb_busi_"
						+ lastStr.replace("\"", "\"\"")
						+ "\" where BUSI_ID = ?";

				// A site may be synced but still lack this seller, so a null row also falls back
				// to the network.
				DbModel data = db.findDbModelFirst(new SqlInfo(sql, busiId));
				if (data == null) { // 本地没有该商家（如别的省份的商家）
					getBusiData1FromNet();
				} else {
					initBusiData(data);
				}
			}

			// Offline, the render message is posted right away; if busiData is still null because
			// the profile went to the network, the handler sets homeWaiting and waits for that
			// request's onEnd.
			if (!haveNet) {
				DbUtils journalDb = MyDBOpenHelper.getInstance(this).LoadDB(
						"hunanbusi_journal.db");
				// findById may return null when nothing was cached; initHome then shows zero
				// counters.
				busiData2 = journalDb.findById(tb_busi_extend.class,
						Integer.parseInt(busiId));
				Message msg = handler.obtainMessage();
				msg.what = UPDATA_SELLER_HOME; // 数据加载完毕发送Handler消息
				handler.sendMessage(msg); // 发送消息到主线程
			} else {
				// Online, the render message is posted from this request's onEnd.
				getBusiData2FromNet();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 从网络获取商家基本信息
	private void getBusiData1FromNet() {
		// The progress dialog covers only the profile request and is dismissed in onEnd.
		ProgressDialogUtils.show(this);
		MyHttpUtils http = new MyHttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("busiId", this.busiId);
		String url = "http://www.autoparts.example:8000/queryBusiInfo.do";
		http.send(SellerHomeActivity.this, HttpRequest.HttpMethod.POST, url, params,
				new MyHttpUtils.MyRequestCallBack() {
					@Override
					public void onSuccess(Context context,
							ResponseInfo<String> responseInfo) {
						try {
							Gson gson = new Gson();
							EntityBusiExtend entityBase = gson.fromJson(
									responseInfo.result, EntityBusiExtend.class);
							// Only the profile is taken from this response; counters come from the
							// separate request in getBusiData2FromNet.
							initbusidata(entityBase.reData);
						} catch (Exception e) {
							ToastUtils.toast(SellerHomeActivity.this,
									"数据服务异常，请联系客服！");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Context context, HttpException error,
							String msg, int statusCode) {
						super.onFailure(context, error, msg, statusCode);
						System.out.println("1111");
					}

					@Override
					public void onEnd(Context context) {
						ProgressDialogUtils.dismiss(SellerHomeActivity.this);
						// If the handler already tried to render while busiData was null, re-post
						// the render now that this request has ended.
						if (homeWaiting) {
							homeWaiting = false;
							handler.sendEmptyMessage(UPDATA_SELLER_HOME);
						}
					}

				});
	}

	/**
	 * Maps the network profile into a tb_busi held only in memory; BT_ID is set to an empty string
	 * and fields the response does not carry stay unset.
	 */
	protected void initbusidata(EntityBusiExtend.BusiExtend reData) {

		busiData = new tb_busi();
		busiData.setBT_ID("");
		busiData.setBUSI_ADDR(reData.getBusiAddr());
		busiData.setBUSI_ICON(reData.getBusiIcon());
		busiData.setBUSI_ID(reData.getBusiId());
		busiData.setBUSI_INTRO(reData.getBusiIntro());
		busiData.setBUSI_NAME(reData.getBusiName());
		busiData.setBUSI_USER_NAME(reData.getBusiUserName());
		busiData.setCITY(reData.getCITY());
		busiData.setCONTACT_MAN(reData.getContactMan());
		busiData.setMOBILE(reData.getMOBILE());
		busiData.setPROVINCE(reData.getPROVINCE());
		busiData.setQQ(reData.getQQ());
		busiData.setSITE_ID(reData.getSiteId());
		busiData.setTELEPHONE(reData.getTELEPHONE());
		busiData.setUPDATED(reData.getUpdated());
		busiData.setWECHAT(reData.getWECHAT());
	}

	protected void EntityToBusiExtend1(EntityBusiExtend.BusiExtend reData) {
	}

	// 获取商家统计信息（点赞、信用、差评、访问、来电、成交等）
	private void getBusiData2FromNet() {
		// Fetches the seller record again to take its counters and current icon id; the counters
		// are cached in the journal database and the icon id is written back to the local seller
		// table.
		MyHttpUtils http = new MyHttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("busiId", this.busiId);
		String url = "http://www.autoparts.example:8000/queryBusiInfo.do";
		http.send(SellerHomeActivity.this, HttpRequest.HttpMethod.POST, url, params,
				new MyHttpUtils.MyRequestCallBack() {
					@Override
					public void onSuccess(Context context,
							ResponseInfo<String> responseInfo) {
						try {
							Gson gson = new Gson();
							EntityBusiExtend entityBase = gson.fromJson(
									responseInfo.result, EntityBusiExtend.class);
							// Builds busiData2 and stores it in the journal database so the
							// counters are available offline next time.
							EntityToBusiExtend(entityBase.getReData());
							// busiData may still be null if the profile request has not returned;
							// in that case only the local table gets the new icon id.
							if (busiData != null) {
								busiData.setBUSI_ICON(entityBase.getReData()
										.getBusiIcon());
							}
							// Stores the icon id for this seller in the site table chosen by
							// UserInfoUtils.getLastStr().
							MyDBUtils.getInstance().updatePic(
									SellerHomeActivity.this,
									UserInfoUtils.getLastStr(),
									entityBase.getReData().getBusiId() + "",
									entityBase.getReData().getBusiIcon());

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Context context, HttpException error,
							String msg, int statusCode) {
						super.onFailure(context, error, msg, statusCode);
						System.out.println("1111");
					}

					@Override
					public void onEnd(Context context) {
						// Posting from onEnd rather than only after a successful parse means the
						// page still attempts to render with whatever counter data exists.
						Message msg = handler.obtainMessage();
						msg.what = UPDATA_SELLER_HOME; // 数据加载完毕发送Handler消息
						handler.sendMessage(msg);

					}

				});
	}

	// 将实体类转存到busiExtend
	protected void EntityToBusiExtend(EntityBusiExtend.BusiExtend busiExtend) {
		// busiData2 is replaced before copying, so even if the save throws the fields copied so
		// far remain visible to initHome.
		busiData2 = new tb_busi_extend();
		try {
			busiData2.setBUSI_ID(busiExtend.getBusiId());
			busiData2.setCALLS(busiExtend.getCalls());
			busiData2.setCREDIT(busiExtend.getCredit());
			busiData2.setDEAL(busiExtend.getDeal());
			busiData2.setNEGATIVE(busiExtend.getNegative());
			busiData2.setPRAISE(busiExtend.getPraise());
			busiData2.setTRAMPLE(busiExtend.getTrample());
			busiData2.setUPDATED(busiExtend.getUpdated());
			busiData2.setVISIT(busiExtend.getVisit());
			// Counters go to the journal database file, the same one the offline path in getDbData
			// reads with findById.
			DbUtils db = MyDBOpenHelper.getInstance(SellerHomeActivity.this)
					.LoadDB("hunanbusi_journal.db");
			db.saveOrUpdate(busiData2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 将数据库查询结果转存到busiData
	private void initBusiData(DbModel dbModel) {
		// Copies a raw row from the per-site table; most string columns that are null become a
		// single space, while BT_ID becomes an empty string.
		busiData = new tb_busi();
		busiData.setBT_ID(dbModel.getString("BT_ID") == null ? ""
				: dbModel.getString("BT_ID"));
		busiData.setBUSI_ADDR(dbModel.getString("BUSI_ADDR") == null ? " "
				: dbModel.getString("BUSI_ADDR"));
		busiData.setBUSI_ICON(dbModel.getString("BUSI_ICON") == null ? " "
				: dbModel.getString("BUSI_ICON"));
		// BUSI_ID is read as an int, unlike the other columns, which are read as strings.
		busiData.setBUSI_ID(dbModel.getInt("BUSI_ID"));
		busiData.setBUSI_INTRO(dbModel.getString("BUSI_INTRO") == null ? " "
				: dbModel.getString("BUSI_INTRO"));
		busiData.setBUSI_NAME(dbModel.getString("BUSI_NAME") == null ? " "
				: dbModel.getString("BUSI_NAME"));
		busiData.setBUSI_USER_NAME(dbModel.getString("BUSI_USER_NAME") == null ? " "
				: dbModel.getString("BUSI_USER_NAME"));
		busiData.setBUSI_USER_PASS(dbModel.getString("BUSI_USER_PASS") == null ? " "
				: dbModel.getString("BUSI_USER_PASS"));
		busiData.setCITY(dbModel.getString("CITY") == null ? " "
				: dbModel.getString("CITY"));
		busiData.setCONTACT_MAN(dbModel.getString("CONTACT_MAN") == null ? " "
				: dbModel.getString("CONTACT_MAN"));
		busiData.setCREATED(dbModel.getString("CREATED") == null ? " "
				: dbModel.getString("CREATED"));
		busiData.setCREATOR(dbModel.getString("CREATOR") == null ? " "
				: dbModel.getString("CREATOR"));
		busiData.setMOBILE(dbModel.getString("MOBILE") == null ? " "
				: dbModel.getString("MOBILE"));
		busiData.setPROVINCE(dbModel.getString("PROVINCE") == null ? " "
				: dbModel.getString("PROVINCE"));
		busiData.setQQ(dbModel.getString("QQ") == null ? " "
				: dbModel.getString("QQ"));
		busiData.setRELATE_BUSI_MAN(dbModel.getString("RELATE_BUSI_MAN") == null ? " "
				: dbModel.getString("RELATE_BUSI_MAN"));
		busiData.setSITE_ID(dbModel.getString("SITE_ID") == null ? " "
				: dbModel.getString("SITE_ID"));
		busiData.setTELEPHONE(dbModel.getString("TELEPHONE") == null ? " "
				: dbModel.getString("TELEPHONE"));
		busiData.setUPDATED(dbModel.getString("UPDATED") == null ? " "
				: dbModel.getString("UPDATED"));
		busiData.setVIP_GRADE(dbModel.getString("VIP_GRADE") == null ? " "
				: dbModel.getString("VIP_GRADE"));
		busiData.setWECHAT(dbModel.getString("WECHAT") == null ? " "
				: dbModel.getString("WECHAT"));
		busiData.setIS_VALIDATE(dbModel.getString("IS_VALIDATE") == null ? " "
				: dbModel.getString("IS_VALIDATE"));
		busiData.setRELATE_BUSI_MAN(dbModel.getString("RELATE_BUSI_MAN") == null ? " "
				: dbModel.getString("RELATE_BUSI_MAN"));
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		ll_declare = (LinearLayout) findViewById(R.id.ll_declare);
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		ll_rule = (LinearLayout) findViewById(R.id.ll_rule);
		ll_lucky = (LinearLayout) findViewById(R.id.ll_lucky);
		iv_sellerhome_icon = (ImageView) findViewById(R.id.iv_sellerhome_icon);
		ViewGroup.LayoutParams lp = iv_sellerhome_icon.getLayoutParams();

		// The icon width is 27 percent of the screen width in integer pixels, e.g. 1080 × 27 / 100
		// = 291.
		lp.width = JQUtils.getScreenWidth(SellerHomeActivity.this) * 27 / 100;
		iv_sellerhome_icon.setLayoutParams(lp);
		scView = (ScrollView) findViewById(R.id.scView);
		tv_busiIntro = (TextView) findViewById(R.id.tv_busiIntro);
		tv_busi_name = (TextView) findViewById(R.id.tv_busi_name);
		tv_mobiles = (TextView) findViewById(R.id.tv_mobiles);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_wechat = (TextView) findViewById(R.id.tv_wechat);
		tv_busiAdd = (TextView) findViewById(R.id.tv_busiAdd);
		tv_credit = (TextView) findViewById(R.id.tv_credit);
		tv_negative = (TextView) findViewById(R.id.tv_negative);
		tv_visit = (TextView) findViewById(R.id.tv_visit);
		tv_calls = (TextView) findViewById(R.id.tv_calls);
		tv_deal = (TextView) findViewById(R.id.tv_deal);
		lv_comment_list = (MyListView) findViewById(R.id.lv_comment_list);
		// Both pull-to-refresh and load-more are enabled; the listener set in initClick turns them
		// into requests with firstTimeFirstId or lastId.
		lv_comment_list.setPullLoadEnable(true);
		lv_comment_list.setPullRefreshEnable(true);
		// Starts empty so CommentAdapter can report zero rows before any comments arrive.
		list = new ArrayList<tb_busi_commentList>();
		tv_comment_number = (TextView) findViewById(R.id.tv_comment_number);
		tv_top_center = (TextView) findViewById(R.id.tv_top_center);
		ll_telephones = (LinearLayout) findViewById(R.id.ll_telephones);
		activity_sellerhome_like = (LinearLayout) findViewById(R.id.activity_sellerhome_like);
		tv_top_center.setText("商家主页");
		// The adapter reads the list field directly, so later replacements of list are picked up
		// on the next notifyDataSetChanged.
		adapter = new CommentAdapter();
		lv_comment_list.setAdapter(adapter);

		// The token array is fetched once here for the length check below.
		String[] token = UserInfoUtils.getToken();
		// 商家信息尚未从网络加载完成时，busiData 仍为空
		if (UserInfoUtils.getUser() == null
				|| token == null
				|| token.length < 2
				|| UserInfoUtils.getUser().isBusi.equals("1")
				|| busiData == null
				|| busiData.getVIP_GRADE().equals("0")) {
			// The extra panel is hidden when any condition fails: no logged-in user, fewer than
			// two token parts, the user is flagged as a seller ("1"), no profile yet, or VIP grade
			// "0".
			findViewById(R.id.ll_four_gongneng).setVisibility(View.GONE);
		} else {
			// With every check passed, the Intent flag alone decides whether the panel is visible.
			if (yunfei_visibleFlag == View.INVISIBLE) {
				findViewById(R.id.ll_four_gongneng).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ll_four_gongneng).setVisibility(View.VISIBLE);
			}
		}
		phoneLayout = (LinearLayout) findViewById(R.id.phone_llayout);
		qqLayout = (LinearLayout) findViewById(R.id.qq_llayout);
		wcLayout = (LinearLayout) findViewById(R.id.wc_llayout);

		// Kept hidden until initHome finishes filling the page.
		contentLayout = findViewById(R.id.content_layout);

	}

	/**
	 * Resets every inflated landline row and the four contact containers to a white background.
	 */
	public void initBackgroundColor() {
		for (int i = 0; i < ll_telephones.getChildCount(); i++) {
			ll_telephones.getChildAt(i)
					.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		findViewById(R.id.ll_telephones).setBackgroundColor(
				Color.parseColor("#ffffff"));
		findViewById(R.id.ll_take_phone).setBackgroundColor(
				Color.parseColor("#ffffff"));
		findViewById(R.id.ll_take_qq).setBackgroundColor(
				Color.parseColor("#ffffff"));
		findViewById(R.id.ll_take_weixin).setBackgroundColor(
				Color.parseColor("#ffffff"));
	}

	@Override
	public void backAction(View v) {
		finish();
	}

	/**
	 * 商家关注
	 * 
	 * @param attentionType
	 *            关注类型
	 */
	private void forAttention(final int attentionType) {
		// Sends one interaction event for this seller. Without a logged-in user it falls back to
		// the last stored user name, and with no name at all the event is only written locally. A
		// failed request also writes it locally.
		RequestParams params = new RequestParams();
		// The time is taken before the request so the server and the local fallback record the
		// same moment.
		final String attentionTime = DateUtils.getNowDate();
		String[] tokens = UserInfoUtils.getToken();
		// The auth header is added only when both the token array and its value are present, so
		// anonymous events can still be sent.
		if (tokens != null) {
			if (tokens[1] != null) {
				params.addHeader(tokens[0], tokens[1]);
			}
		}
		if (UserInfoUtils.getUser() == null) {
			String lastUserName = (String) SharedPreferencesObjectUtils
					.readObject(SellerHomeActivity.this, "lastUserName");
			// No known user at all: the event is kept only in the local log and no request is
			// made.
			if (lastUserName == null) {
				saveConnectRecord(busiId, attentionType, attentionTime);
				return;
			}
			params.addBodyParameter("userName", lastUserName);
		} else {
			params.addBodyParameter("userName", UserInfoUtils.getUser()
					.getUserName());
		}
		params.addBodyParameter("busiId", busiId);
		params.addBodyParameter("attentionType", attentionType + "");
		params.addBodyParameter("attentionTime", attentionTime);
		String url = "http://www.autoparts.example:8000/busiAttention.do";
		MyHttpUtils httpUtils = new MyHttpUtils();
		// The false argument is passed through to MyHttpUtils.send for this fire-and-forget call;
		// the parsed response is not used beyond checking that it parses.
		httpUtils.send(SellerHomeActivity.this, HttpRequest.HttpMethod.POST, url, params,
				false, new MyHttpUtils.MyRequestCallBack() {
					@Override
					public void onSuccess(Context context,
							ResponseInfo<String> responseInfo) {
						try {
							Gson gson = new Gson();
							EntityBase entity = new EntityBase();
							entity = gson.fromJson(responseInfo.result,
									EntityBase.class);
						} catch (JsonSyntaxException e) {
							ToastUtils.toast(context, "数据服务异常，请联系客服！");
							e.printStackTrace();
						}
					}

					@Override
					public void onEnd(Context arg0) {
					}

					@Override
					public void onFailure(Context arg0, HttpException arg1,
							String arg2, int arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						// On network failure the event is written locally with upload_flag 0.
						saveConnectRecord(busiId, attentionType, attentionTime);

					}
				});
	}

	/**
	 * 
	 * @param commentIndex
	 *            开始条目
	 * @param rows
	 *            条数
	 * @param isRefresh
	 *            是否刷新
	 */
	private void requestCommentFromNet(final String commentIndex,
			final String rows, final String isRefresh) {
		// 网络访问
		RequestParams params = new RequestParams();
		// The index is "0" for the first page, firstTimeFirstId for a refresh or lastId for
		// load-more; isRefresh "1" marks a refresh.
		params.addBodyParameter("busiId", busiId);
		params.addBodyParameter("index", commentIndex);
		params.addBodyParameter("rows", rows);
		params.addBodyParameter("isRefresh", isRefresh);
		String url = "http://www.autoparts.example:8000/getBusiCommentList.do";
		MyHttpUtils httpUtils = new MyHttpUtils();
		httpUtils.send(SellerHomeActivity.this, HttpRequest.HttpMethod.POST, url, params,
				new MyHttpUtils.MyRequestCallBack() {
					@Override
					public void onSuccess(Context context,
							ResponseInfo<String> responseInfo) {
						try {
							EntityCommentList commentList = new EntityCommentList();
							Gson gson = new Gson();
							commentList = gson.fromJson(responseInfo.result,
									EntityCommentList.class);
							// Only the first-page response sets firstTimeFirstId, and only when it
							// contains at least one comment.
							if (commentIndex.equals("0")) {
								if (commentList.getReData().size() > 0) {
									firstTimeFirstId = commentList.getReData()
											.get(0).getId();
								}
							}
							DbUtils db = MyDBOpenHelper.getInstance(
									SellerHomeActivity.this).LoadDB(
									"hunanbusi_journal.db");

							// A refresh puts the newly returned comments before the existing ones
							// and saves only the new ones, e.g. old [c3, c2] plus new [c5, c4]
							// gives [c5, c4, c3, c2].
							if (isRefresh.equals("1")) {
								List<tb_busi_commentList> newComments = new ArrayList<tb_busi_commentList>();
								List<tb_busi_commentList> oldComments = new ArrayList<tb_busi_commentList>();
								newComments.addAll(commentList.getReData());
								// The old list object is kept as oldComments and a new list is
								// assigned, so the adapter sees the merged list through the field.
								oldComments = list;
								list = null;
								list = new ArrayList<tb_busi_commentList>();
								list.addAll(newComments);
								list.addAll(oldComments);
								db.saveOrUpdateAll(newComments);
							} else {
								// First page and load-more append to the end, then the whole list
								// is saved; saveOrUpdateAll overwrites rows that already exist.
								list.addAll(commentList.getReData());
								db.saveOrUpdateAll(list);
							}
							// When results came back, lastId becomes the id of the last comment in
							// the combined list, so the next load-more continues after it.
							if (commentList.getReData().size() < 1) {
								lv_comment_list.setLoadNodata(false);
							} else {
								lv_comment_list.setLoadNodata(true);
								lastId = list.get(list.size() - 1).getId();
							}
							// This later check sets the final load flag: true only when the page
							// was full, e.g. rows "10" and 10 comments returned, false for any
							// shorter page.
							if (rows.equals(commentList.getReData().size() + "")) {
								lv_comment_list.setLoadNodata(true);
							} else {
								lv_comment_list.setLoadNodata(false);
							}
							// The header count comes from the server message, which holds the
							// total, not from the size of this page.
							if (first == 1) {
								tv_comment_number.setText("客户点评("
										+ commentList.getMessage() + ")");
								first = 2;
							}
							// The adapter refresh goes through the handler so it runs on the main
							// thread.
							Message msg = handler.obtainMessage();
							msg.what = UPDATA_CUSTOMER_IDEA; // 数据加载完毕发送Handler消息
							handler.sendMessage(msg); // 发送消息到主线程
						} catch (Exception e) {
							ToastUtils.toast(context, "数据服务异常，请联系客服！");
							e.printStackTrace();
						}
					}

					@Override
					public void onEnd(Context arg0) {
						// Both indicators are stopped, since the same request serves refresh and
						// load-more.
						lv_comment_list.stopLoadMore();
						lv_comment_list.stopRefresh();
					}
				});

	}

	/**
	 * 添加点击事件
	 */
	private void initClick() {

		ll_declare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// getBusiActivity opens the activity screen only when the seller has at least one
				// activity.
				getBusiActivity();

			}
		});
		ll_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SellerHomeActivity.this,
						ReturnMoneyActivity.class);
				startActivity(intent);

			}
		});
		ll_rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SellerHomeActivity.this,
						RulerActivity.class);
				startActivity(intent);
			}
		});
		ll_lucky.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SellerHomeActivity.this, ZhuanPanActivity.class));
			}
		});

		activity_sellerhome_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A guest is blocked only while online; offline the toggle still runs and
				// forAttention stores the event locally.
				if (UserInfoUtils.getUser() == null
						&& NetWorkUtils
								.isNetworkAvailable(SellerHomeActivity.this)) {
					ToastUtils.toast(SellerHomeActivity.this,
							"用户未登录，不能进行收藏操作!");
					return;
				}
				// The icon and state change immediately on tap, before the server sees event 7 or
				// 8.
				if (collectState == 1) {
					ToastUtils.toast(SellerHomeActivity.this, "收藏成功!");
					collectState = 2;
					iv_collect.setImageResource(R.drawable.collect_press);
					attentionType = 7;
					forAttention(attentionType);
				} else {
					ToastUtils.toast(SellerHomeActivity.this, "取消收藏成功!");
					collectState = 1;
					iv_collect.setImageResource(R.drawable.collect_nor);
					attentionType = 8;
					forAttention(attentionType);
				}
			}
		});

		iv_sellerhome_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The first tap sets isPicClick and later taps return early until onResume clears
				// it.
				if (!isPicClick) {
					isPicClick = true;
				} else {
					return;
				}
				Intent intent = new Intent(SellerHomeActivity.this,
						ImageShower.class);
				// SINGLE_TOP keeps an ImageShower that is already on top from being stacked again.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("affixId", sellerHome.getReData().getBusiIcon());
				startActivity(intent);
			}
		});
		lv_comment_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh asks for comments relative to the first id of the first page, and the
				// response is merged at the front of the list.
				index = firstTimeFirstId;
				isRefresh = "1";
				requestCommentFromNet(index, rows, isRefresh);
			}

			@Override
			public void onLoadMore() {
				// Load-more asks for the page after the last comment shown.
				index = lastId;
				isRefresh = "0";
				requestCommentFromNet(index, rows, isRefresh);
			}
		});
	}

	/**
	 * 内部类
	 * 
	 * */
	public class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null-safe count, although list is created in initView before the adapter is set.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are not exposed; getView reads list by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused and every field is reset below, so old data does not
			// leak into it.
			if (convertView == null) {
				convertView = LayoutInflater.from(SellerHomeActivity.this)
						.inflate(R.layout.item_seller_comment, null);
			}
			tb_busi_commentList itemData = list.get(position);
			TextView seller_comment_orderId = (TextView) AdapterViewHolderHelper
					.get(convertView,
							R.id.tv_sellerComment_comment_orderId);
			AdapterViewHolderHelper.get(convertView, R.id.tv_sellerhome_order)
					.setVisibility(View.GONE);
			seller_comment_orderId.setVisibility(View.GONE);
			TextView couster_name = (TextView) AdapterViewHolderHelper.get(
					convertView, R.id.tv_sellerComment_couster_name);
			// A null or empty commenter name is shown as the anonymous label.
			if (itemData.getCommentPerson() == null
					|| itemData.getCommentPerson().equals("")) {
				couster_name.setText("匿名");
			} else {
				couster_name.setText(itemData.getCommentPerson());
			}
			TextView comment_time = (TextView) AdapterViewHolderHelper.get(
					convertView, R.id.tv_sellerComment_comment_time);
			comment_time.setText(itemData.getCommentTime());
			TextView couster_comment = (TextView) AdapterViewHolderHelper.get(
					convertView, R.id.tv_sellerComment_couster_comment);
			couster_comment.setText(itemData.getCommentContent());
			TextView my_replay = (TextView) AdapterViewHolderHelper.get(
					convertView, R.id.tv_sellerComment_my_replay);
			LinearLayout ll_update_replay = (LinearLayout) AdapterViewHolderHelper
					.get(convertView, R.id.ll_update_replay);
			LinearLayout ll_del_my_comment = (LinearLayout) AdapterViewHolderHelper
					.get(convertView, R.id.ll_del_my_comment);
			// The reply line appears only when a reply exists, with a prefix and its own colour;
			// otherwise it is GONE so recycled rows do not keep an earlier reply.
			if (itemData.getReplyContent() == null
					|| itemData.getReplyContent().equals("")) {
				my_replay.setVisibility(View.GONE);
			} else {
				my_replay.setVisibility(View.VISIBLE);
				my_replay.setText("【商家回复】:" + itemData.getReplyContent());
				my_replay.setTextColor(Color.parseColor("#8e5101"));
			}
			// The edit and delete controls of this shared row layout are always hidden on the
			// seller page.
			ll_update_replay.setVisibility(View.GONE);
			ll_del_my_comment.setVisibility(View.GONE);

			return convertView;
		}
	}

	/**
	 * 添加关注记录
	 * 
	 * @param busiId
	 *            商家ID
	 * @param attentionType
	 *            关注类型
	 * @param attentionTime
	 *            关注时间
	 */
	public void saveConnectRecord(String busiId, int attentionType,
			String attentionTime) {
		// Local events go to hunanbusi.db, not to the journal database used for comments and
		// counters.
		DbUtils db = MyDBOpenHelper.getInstance(this).LoadDB(
				"hunanbusi.db");
		tb_attention_log attentionLog = new tb_attention_log();
		// busiId must parse as an integer or this throws before anything is saved.
		attentionLog.setBusi_id(Integer.parseInt(busiId));
		attentionLog.setAttention_type(attentionType);
		attentionLog.setAttenion_time(attentionTime);
		// A null stored name becomes the anonymous label, while a read that throws leaves the
		// empty default.
		String lastUserName = "";
		try {
			lastUserName = (String) SharedPreferencesObjectUtils.readObject(
					SellerHomeActivity.this, "lastUserName");
		} catch (Exception e1) {
		}
		if (lastUserName == null) {
			lastUserName = "匿名";
		}
		attentionLog.setUser_name(lastUserName);
		// Flag 0 marks the record as not yet uploaded.
		attentionLog.setUpload_flag(0);
		attentionLog.setCreate_time(DateUtils.getNowDate());

		try {
			// 浏览记录：与最近一次浏览时间的前7位相同则不再保存
			if (attentionType == 1) {
				// Finds the latest stored time of a type-1 event for this seller; with no earlier
				// row, max returns null and the record is saved.
				String sql = "select max(attenion_time) attenion_time FROM tb_attention_log where busi_id = ?"
						+ " and attention_type = " + 1;
				DbModel dbmodel = db
						.findDbModelFirst(new SqlInfo(sql, busiId));
				if (dbmodel != null) {
					String lastTime = dbmodel.getString("attenion_time");
					if(lastTime!= null){
						// Both times must have at least seven characters, or subSequence throws.
						String time1 = (String) lastTime.subSequence(0, 7);
						String time2 = (String) attentionLog.getAttenion_time()
								.subSequence(0, 7);
						if (time1.equals(time2)) {
							return;
						}
					}
				}
			}
			// All events other than type 1, and type-1 events whose prefix differs from the latest
			// one, are saved.
			db.save(attentionLog);
			db.close();
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	private void getIsLove() {
		// Guests get no request, so the icon keeps its default state.
		if (UserInfoUtils.getUser() != null) {
			RequestParams params = new RequestParams();
			String[] tokens = UserInfoUtils.getToken();
			// Here the token is used without a null check, so a logged-in user is expected to have
			// a two-part token.
			params.addHeader(tokens[0], tokens[1]);
			params.addBodyParameter("userName", UserInfoUtils.getUser()
					.getUserName());
			params.addBodyParameter("busiId", busiId);
			String url = "http://www.autoparts.example:8000/busiCollect.do";
			MyHttpUtils httpUtils = new MyHttpUtils();
			httpUtils.send(SellerHomeActivity.this, HttpRequest.HttpMethod.POST, url,
					params, new MyHttpUtils.MyRequestCallBack() {
						@Override
						public void onSuccess(Context context,
								ResponseInfo<String> responseInfo) {
							try {
								Gson gson = new Gson();
								EntityBase entity = new EntityBase();
								entity = gson.fromJson(responseInfo.result,
										EntityBase.class);
								// reData "1" means collected and sets state 2; any other value
								// only resets the icon and leaves collectState as it was.
								if (entity.getReData().equals("1")) {
									iv_collect
											.setImageResource(R.drawable.collect_press);
									collectState = 2;
								} else {
									iv_collect
											.setImageResource(R.drawable.collect_nor);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onEnd(Context arg0) {
						}
					});
		}
	}

}
