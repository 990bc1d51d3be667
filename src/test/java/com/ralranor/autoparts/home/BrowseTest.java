/*
 * Browses the app after city 18 has been picked: the home tabs and category pages, search,
 * switching province, seller lists ordered by VIP level, a seller's page with its comments, calls
 * and collecting, the freight functions, and the login those functions need. The app's screen
 * changes are followed by hand: lastStarted drains the started intents and returns the newest, and
 * open checks its target class and starts that screen. Background work is awaited with waitFor.
 * Server-side results are checked with post and answer, which send form requests to the host the
 * app uses. The local database is read and edited through db() to set up cases that the server's
 * answers then override.
 */
package com.ralranor.autoparts.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.ralranor.autoparts.AppTestCase;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.download.DownloadActivity;
import com.ralranor.autoparts.entities.EntityBusiActivity;
import com.ralranor.autoparts.loging.LoginActivity;
import com.ralranor.autoparts.utils.SharedPreferencesObjectUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.ralranor.autoparts.view.MyListView;

import de.greenrobot.daoexample.tb_busi_cate;
import de.greenrobot.daoexample.tb_site;
import de.greenrobot.daoexample.tb_visit;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Browsing with a city picked: home tabs and pages, seller lists, a seller's page and its functions. */
public class BrowseTest extends AppTestCase {

	// ---- the jobs ----

	@Test
	public void homeTabsAskForLoginShowContactUsAndBackTwiceLeaves() {
		HomeActivity home = pickCity(18, "长沙市");
		View root = home.getWindow().getDecorView();
		// Drains the intents queued while picking the city, so the next lastStarted sees only what
		// the tab tap starts.
		lastStarted();
		tap(home, R.id.rb_my_hostory);
		assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());
		// A tab that needs login starts the login screen and leaves the index tab selected.
		assertTrue(((RadioButton) home.findViewById(R.id.rb_index)).isChecked());
		tap(home, R.id.rb_mine);
		// The mine tab, tapped right after the history tab, starts nothing new.
		assertNull("LoginActivity opens once", lastStarted());
		assertTrue(((RadioButton) home.findViewById(R.id.rb_index)).isChecked());
		tap(home, R.id.rb_content_us);
		assertTrue(texts(root).contains("客服电话：400-000-0000\n客服QQ：100000"));
		// The contact tab replaces the home page, so the city header text is gone from the view
		// tree.
		assertFalse(texts(root).contains("长沙市/切换省份"));

		// The first back press only warns. The second one finishes the screen and kills the
		// process, which ShadowProcess records.
		home.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void homePagesFollowTheButtonsAndOpenSellerLists() {
		HomeActivity home = pickCity(18, "长沙市");
		View root = home.getWindow().getDecorView();
		ViewPager pager = home.findViewById(R.id.my_homefragmentnew_viewpager);
		ViewGroup marks = home.findViewById(R.id.ll_homefragmentnew_ivs);
		assertTrue(texts(root).containsAll(Arrays.asList("长沙市/切换省份", "登录", "欧美", "日韩", "国产", "单项",
				"大众", "奔驰", "宝马")));
		ImageView img = cell(pager, "大众").findViewById(R.id.iv_pingpai);
		// The brand icon loads asynchronously, so the test waits for a drawable before going on.
		waitFor(() -> img.getDrawable() != null);

		// Buttons and pager stay in step in both directions: a button moves the pager, a swipe
		// selects the button, and only the current page's indicator mark is visible.
		tap(home, R.id.rb_rihan);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, marks.getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, marks.getChildAt(0).getVisibility());
		pager.setCurrentItem(2);
		// The pager's page-change work runs on the main looper, so the looper is drained before
		// the button is checked.
		idle();
		assertTrue(((RadioButton) home.findViewById(R.id.rb_china)).isChecked());
		assertEquals(View.VISIBLE, marks.getChildAt(2).getVisibility());
		lastStarted();
		tapCell(pager, "吉利");
		Intent list = lastStarted();
		// A category cell starts the seller list with type 0 and the category row, checked here by
		// its CATE_ID.
		assertEquals(0, list.getIntExtra("type", -1));
		assertEquals(32, ((tb_busi_cate) list.getSerializableExtra("data")).getCATE_ID());

		tap(home, R.id.iv_search);
		assertEquals("搜索不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(lastStarted());
		((EditText) home.findViewById(R.id.et_search_name)).setText(" 奔驰 ");
		tap(home, R.id.iv_search);
		SellerListActivity found = open(SellerListActivity.class);
		assertEquals("奔驰", ((TextView) found.findViewById(R.id.tv_top_center)).getText());
		assertEquals(Arrays.asList("长沙德众汽配", "星沙奔驰宝马配件"), names(found));

		tap(home, R.id.iv_login);
		assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());
	}

	@Test
	public void switchingProvinceRebuildsThePagesAndLogoutForgetsTheUser() throws Exception {
		HomeActivity home = pickCity(18, "长沙市");
		ViewPager pager = home.findViewById(R.id.my_homefragmentnew_viewpager);
		tap(home, R.id.rb_rihan);
		lastStarted();
		tap(home, R.id.tv_change_province);
		Intent change = lastStarted();
		// The province switch is started with the home screen's own intent so its result can later
		// be delivered back to the home screen.
		DownloadActivity download = start(DownloadActivity.class, change);
		downloadProvince(download, 20);
		tapCity(download, "广州市");
		// Result code 100 is delivered by hand. The home screen then shows the new city and
		// rebuilds the pages, back at the first page and the first button.
		shadowOf(home).receiveResult(change, 100, null);
		idle();
		assertTrue(texts(home.getWindow().getDecorView()).contains("广州市/切换省份"));
		assertTrue(((RadioButton) home.findViewById(R.id.rb_oumei)).isChecked());
		assertEquals(0, pager.getCurrentItem());
		lastStarted();
		tapCell(pager, "大众");
		assertEquals(Arrays.asList("广州大众奔驰汽配"), names(open(SellerListActivity.class)));

		// logged in from the history tab; the home screen comes back to the front and ends the
		// screens above it, as its launch mode makes Android do
		tap(home, R.id.rb_my_hostory);
		// The login screen is built through a controller so it can be taken through pause, stop
		// and destroy once it has returned to home.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, lastStarted()).setup();
		login(login.get(), true);
		HomeActivity again = open(HomeActivity.class);
		login.pause().stop().destroy();
		// The single-task launch mode is read from the manifest, which supports reusing the home
		// screen that the login brings back.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, again.getPackageManager()
				.getActivityInfo(again.getComponentName(), 0).launchMode);
		View root = again.getWindow().getDecorView();
		assertTrue(texts(root).containsAll(Arrays.asList("lixiang您好!", "退出")));
		assertNotNull(SharedPreferencesObjectUtils.readObject(again, "user"));
		// Logout clears both the user in memory and the saved one, so the history tab asks for
		// login again.
		tap(again, R.id.iv_unlogin);
		assertTrue(texts(root).contains("登录"));
		assertFalse(texts(root).contains("lixiang您好!"));
		assertNull(UserInfoUtils.getUser());
		assertNull(SharedPreferencesObjectUtils.readObject(again, "user"));
		tap(again, R.id.rb_my_hostory);
		assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());
	}

	@Test
	public void sellerListShowsRowsTakesServerVipLevelsAndOpensTheSeller() throws Exception {
		HomeActivity home = pickCity(18, "长沙市");
		// the local copy still has 湘江大众专修 (3) as a plain seller; the server says VIP 2
		db().execNonQuery(new SqlInfo("UPDATE tb_busi_18 SET BUSI_TYPE = 0 WHERE BUSI_ID = 3"));
		SellerListActivity list = openList(home, "大众");
		assertEquals("大众", ((TextView) list.findViewById(R.id.tv_top_center)).getText());
		// The list writes the server's VIP level back into the local table; once that value is 2,
		// the refresh has finished.
		waitFor(() -> "2".equals(localVip(3)));
		idle();
		View first = row(list, 0);
		assertEquals(Arrays.asList("长沙德众汽配", "好评：", "41", "差评：", "1", "主营:大众 奔驰 宝马原厂配件 保养", "进入店铺"),
				texts(first));
		// The first row carries the vip3 badge with a visible cloud mark; the second row has the
		// plain vip badge and no mark.
		assertVip(first, R.drawable.vip3, true);
		View second = row(list, 1);
		assertEquals("湘江大众专修", texts(second).get(0));
		assertVip(second, R.drawable.vip, false);

		ListView lv = list.findViewById(R.id.pull_seller_list);
		// An item click starts the seller page with the seller's id, the city number as lastStr,
		// and the visible flag for the freight functions.
		lv.performItemClick(first, 0, 0);
		Intent seller = lastStarted();
		assertEquals(SellerHomeActivity.class.getName(), seller.getComponent().getClassName());
		assertEquals("1", seller.getStringExtra("busiId"));
		assertEquals("18", seller.getStringExtra("lastStr"));
		assertEquals(View.VISIBLE, seller.getIntExtra("yunfei_visibleFlag", -1));
	}

	@Test
	public void sellerPageShowsDetailsAndCommentsAndItsIcon() throws Exception {
		HomeActivity home = pickCity(18, "长沙市");
		SellerHomeActivity page = openSeller(home, "大众", 0);
		View root = page.getWindow().getDecorView();
		// Expected counts are taken from the server's answer for seller 1, so the check does not
		// hard-code them.
		JsonObject busi = answer("queryBusiInfo.do", "busiId", "1").getAsJsonObject("reData");
		String[] counts = { "credit", "negative", "visit", "calls", "deal" };
		int[] shown = { R.id.tv_credit, R.id.tv_negative, R.id.tv_visit, R.id.tv_calls, R.id.tv_deal };
		for (int i = 0; i < counts.length; i++) {
			assertEquals(busi.get(counts[i]).getAsString(), ((TextView) page.findViewById(shown[i])).getText().toString());
		}
		assertTrue(texts(root).containsAll(Arrays.asList("长沙德众汽配", "0731-84100011", "0731-84100012",
				"13973100001", "13773100001", "80000001", "90000001", "wx_dezhong", "湖南省长沙市芙蓉路13号",
				"大众、奔驰、宝马原厂配件、保养")));
		MyListView comments = page.findViewById(R.id.lv_comment_list);
		// The adapter counts two rows beyond the comments, so 10 loaded comments give 12. The
		// first page shows 10 of the 12 comments.
		waitFor(() -> comments.getAdapter().getCount() - 2 == 10);
		assertTrue(texts(root).containsAll(Arrays.asList("客户点评(12)", "滤芯是原厂的。", "匿名", "【商家回复】:期待您再次光临。",
				"查看更多")));
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.ll_telephones)).getChildCount());
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.phone_llayout)).getChildCount());
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.qq_llayout)).getChildCount());
		assertEquals(1, ((ViewGroup) page.findViewById(R.id.wc_llayout)).getChildCount());

		// Tapping the footer loads the next page; with all 12 comments shown, the footer reports
		// that there is no more data.
		comments.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> comments.getAdapter().getCount() - 2 == 12);
		assertTrue(texts(comments).containsAll(Arrays.asList("配件正品，发货快。", "【商家回复】:感谢支持，欢迎再来！",
				"没有更多数据了")));
		// A new comment is posted straight to the server. A downward drag on the list then
		// refreshes it, and the count must reach 13 with the new comment in the first row after
		// the header.
		post("busiComment.do", "userName", "wangwu", "busiId", "1", "commentType", "0", "commentContent", "新到的货不错。");
		long t = SystemClock.uptimeMillis();
		comments.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		comments.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		comments.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		waitFor(() -> comments.getAdapter().getCount() - 2 == 13);
		assertEquals("新到的货不错。", texts(comments.getAdapter().getView(1, null, comments)).get(2));

		// Collecting without a login is refused with a toast.
		tap(page, R.id.activity_sellerhome_like);
		assertEquals("用户未登录，不能进行收藏操作!", ShadowToast.getTextOfLatestToast());

		lastStarted();
		tap(page, R.id.iv_sellerhome_icon);
		ImageShower shower = open(ImageShower.class);
		// The viewer shows a loading dialog at once, swaps the default image for the loaded one,
		// 480 pixels wide, and closes the dialog within two seconds of fake time.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		ImageView big = shower.findViewById(R.id.div_seller_icon);
		waitFor(() -> shadowOf(big.getDrawable()).getCreatedFromResId() != R.drawable.defaultimg);
		assertEquals("the big image", 480, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(loading.isShowing());
		// A tap on the big image closes the viewer.
		big.performClick();
		assertTrue(shower.isFinishing());
	}

	@Test
	public void loggedInCustomerVisitsDialsCollectsAndReachesRulesAndLuckyWheel() throws Exception {
		HomeActivity home = pickCity(18, "长沙市");
		login(false);
		// Server counts are read before the page opens, so the checks below expect exactly one
		// more visit and one more call.
		long visits = count(1, "visit"), calls = count(1, "calls");
		SellerHomeActivity page = openSeller(home, "奔驰", 0);
		assertTrue(texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("长沙德众汽配", "运费申报",
				"运费返现", "申报规则", "幸运抽奖")));
		waitFor(() -> count(1, "visit") == visits + 1);

		lastStarted();
		((ViewGroup) page.findViewById(R.id.ll_telephones)).getChildAt(0).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("确定拨打该电话吗？"));
		assertNull(lastStarted());
		ask.findViewById(R.id.activity_mycomment_dialog_del).performClick();
		Intent call = lastStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0731-84100011", call.getDataString());
		assertFalse(ask.isShowing());
		waitFor(() -> count(1, "calls") == calls + 1);
		((ViewGroup) page.findViewById(R.id.phone_llayout)).getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.activity_mycomment_dialog_del).performClick();
		assertEquals("tel:13773100001", lastStarted().getDataString());
		((ViewGroup) page.findViewById(R.id.qq_llayout)).getChildAt(1).performClick();
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=90000001&version=1", lastStarted().getDataString());

		// lixiang has collected this seller before: the page reads that back, a tap cancels it
		ImageView star = page.findViewById(R.id.iv_collect);
		// The collected state arrives from the server after the page shows, so the star is awaited
		// before the tap that toggles it.
		waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.collect_press);
		tap(page, R.id.activity_sellerhome_like);
		assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.collect_nor, shadowOf(star.getDrawable()).getCreatedFromResId());
		// collected reads the server's flag: 0 after cancelling, and 1 after collecting again on a
		// freshly opened page.
		waitFor(() -> collected(1).equals("0"));
		SellerHomeActivity back = openSeller(home, "奔驰", 0);
		tap(back, R.id.activity_sellerhome_like);
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		waitFor(() -> collected(1).equals("1"));

		tap(back, R.id.ll_rule);
		RulerActivity rules = open(RulerActivity.class);
		assertTrue(texts(rules.getWindow().getDecorView()).contains("申报规则"));
		tap(back, R.id.ll_lucky);
		ZhuanPanActivity wheel = open(ZhuanPanActivity.class);
		assertTrue(texts(wheel.getWindow().getDecorView()).contains("转盘抽奖"));
		// The wheel spins on the main looper; ten seconds of fake time let it stop and show its
		// prize.
		tap(wheel, R.id.point);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("三等奖", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void freightDeclarationGoesToTheSeller() throws Exception {
		HomeActivity home = pickCity(18, "长沙市");
		login(false);
		SellerHomeActivity page = openSeller(home, "大众", 0);
		lastStarted();
		tap(page, R.id.ll_declare);
		// The declaration screen is started only after a server call, so the test waits on the
		// application's queue of started intents.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		DeclareActivity declare = open(DeclareActivity.class);
		assertTrue(texts(declare.getWindow().getDecorView()).containsAll(Arrays.asList("运费申请", "运费5元", "运费10元")));
		TextView five = declare.findViewById(R.id.btn_return_five), ten = declare.findViewById(R.id.btn_return_ten);

		tap(declare, R.id.btn_commit);
		assertEquals("请选择申报金额！", ShadowToast.getTextOfLatestToast());
		// The two amounts act as a single choice: tapping ten after five marks ten as chosen and
		// puts five back to its plain label.
		five.performClick();
		ten.performClick();
		assertEquals(Arrays.asList("申报", "已选"), Arrays.asList(five.getText().toString(), ten.getText().toString()));
		((EditText) declare.findViewById(R.id.et_orderNo)).setText("SF2000001");
		tap(declare, R.id.btn_commit);
		// With an amount and an order number but no date, the date check fails.
		assertEquals("发货时间填写错误", ShadowToast.getTextOfLatestToast());

		tap(declare, R.id.shenbao_et_time);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months count from 0, so month 5 is June. The field shows 2015/06/01, and the
		// server's list holds the dash form.
		find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2015, 5, 1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2015/06/01", ((EditText) declare.findViewById(R.id.shenbao_et_time)).getText().toString());
		tap(declare, R.id.btn_commit);
		waitFor(declare::isFinishing);
		assertEquals("申报成功，等待商家确认", ShadowToast.getTextOfLatestToast());
		String mine = post("queryFreightDeclareList.do", "userName", "lixiang", "index", "0", "rows", "1");
		assertTrue(mine, mine.contains("SF2000001") && mine.contains("2015-06-01"));
	}

	@Test
	public void freightReturnToPhoneOrBank() throws Exception {
		HomeActivity home = pickCity(18, "长沙市");
		login(false);
		SellerHomeActivity page = openSeller(home, "大众", 0);
		ReturnMoneyActivity ret = openReturn(page);
		EditText phone = ret.findViewById(R.id.et_rechange_number);
		// The phone field starts out filled with the number of the logged-in customer.
		assertEquals("13800000001", phone.getText().toString());

		tap(ret, R.id.btn_return_comit);
		assertEquals("数据信息填写不完整", ShadowToast.getTextOfLatestToast());
		tap(ret, R.id.ll_rechange_money);
		// The amounts are listed in a popup window, whose first entry is 20.
		ListView amounts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_money_list);
		assertEquals(3, amounts.getAdapter().getCount());
		amounts.performItemClick(amounts.getAdapter().getView(0, null, amounts), 0, 0);
		assertEquals("20", ((TextView) ret.findViewById(R.id.et_rechange_money)).getText().toString());
		// A ten-digit number fails the phone check.
		phone.setText("1380000000");
		tap(ret, R.id.btn_return_comit);
		assertEquals("手机号码输入不正确", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000001");
		tap(ret, R.id.btn_return_comit);
		waitFor(ret::isFinishing);
		assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());

		ReturnMoneyActivity cash = openReturn(page);
		// The second opening shows the balance the server holds after the first request.
		assertEquals("余额:115元", ((TextView) cash.findViewById(R.id.tv_top_right)).getText().toString());
		tap(cash, R.id.ll_return_cash);
		((EditText) cash.findViewById(R.id.et_to_money)).setText("80");
		((EditText) cash.findViewById(R.id.et_bank_username)).setText("李祥");
		((EditText) cash.findViewById(R.id.et_bank_number)).setText("6222020000000001");
		tap(cash, R.id.btn_return_comit);
		assertEquals("数据信息填写不完整", ShadowToast.getTextOfLatestToast());
		lastStarted();
		tap(cash, R.id.ll_bank_name);
		Intent pick = lastStarted();
		SelectBankActivity banks = start(SelectBankActivity.class, pick);
		ListView lv = banks.findViewById(R.id.lv_bank_list);
		// Row 2 of the bank list is picked. The bank screen finishes with a result, which the test
		// hands back to the return screen by hand.
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		assertTrue(banks.isFinishing());
		shadowOf(cash).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
		assertEquals("中国建设银行", ((TextView) cash.findViewById(R.id.et_bank)).getText().toString());
		tap(cash, R.id.btn_return_comit);
		// 80 is refused by the amount check, and 100 is accepted next.
		assertEquals("金额必须大于100", ShadowToast.getTextOfLatestToast());
		((EditText) cash.findViewById(R.id.et_to_money)).setText("100");
		tap(cash, R.id.btn_return_comit);
		waitFor(cash::isFinishing);
		assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
		JsonObject balance = answer("queryCustomerBalance.do", "userName", "lixiang").getAsJsonObject("reData");
		// The balance of 115 less the 100 cashed out leaves 15 on the server.
		assertEquals(15, balance.get("balance").getAsInt());
	}

	@Test
	public void sellerPageWaitsForTheSellerFromTheServer() {
		HomeActivity home = pickCity(18, "长沙市");
		// as the history tab's 进入店铺 opens a seller of another province
		SellerHomeActivity other = start(SellerHomeActivity.class, new Intent(home, SellerHomeActivity.class)
				.putExtra("lastStr", "18").putExtra("busiId", "21"));
		// The page shows its content only after the seller's data arrives from the server, so the
		// test waits for the content to become visible.
		waitFor(() -> other.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
		assertEquals("广州大众奔驰汽配", text(other, R.id.tv_busi_name));
		// the list's 进入店铺 while offline: the page cannot load the seller and says why
		lastStarted();
		row(openList(home, "大众"), 0).findViewById(R.id.tv_item_seller_center_seller).performClick();
		Intent seller = lastStarted();
		// Removing the active network before the page starts makes it toast the network message;
		// its content never becomes visible.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SellerHomeActivity page = start(SellerHomeActivity.class, seller);
		assertEquals("网络不可用，请检查网络设置", toast());
		assertFalse(page.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
	}

	// ---- rules the jobs rest on ----

	@Test
	public void vipSellersRotateByVisitDaysAndSearchQuotesTheKeyword() throws Exception {
		HomeActivity home = pickCity(18, "长沙市");
		assertEquals(Arrays.asList("长沙德众汽配", "星沙奔驰宝马配件"), names(openList(home, "奔驰")));
		// Category 12's visit row starts at zero days. Moving its show time back one day makes the
		// next listing count a day and swap the order of the two VIP sellers.
		tb_visit visit = db().findFirst(Selector.from(tb_visit.class).where("CATE_ID", "=", 12));
		assertEquals(0, visit.days);
		visit.SHOW_TIME = LocalDate.now().minusDays(1).toString();
		db().saveOrUpdate(visit);
		assertEquals(Arrays.asList("星沙奔驰宝马配件", "长沙德众汽配"), names(openList(home, "奔驰")));
		visit = db().findFirst(Selector.from(tb_visit.class).where("CATE_ID", "=", 12));
		assertEquals(1, visit.days);
		assertEquals("VIP 2, then VIP 1, each once", Arrays.asList("长沙现代汽配", "芙蓉丰田配件"),
				names(openList(home, "丰田")));

		// The keyword contains a single quote. Finding this seller by it shows that the quote is
		// passed through search without breaking it.
		db().execNonQuery(new SqlInfo("UPDATE tb_busi_18 SET BUSI_INTRO = ? WHERE BUSI_ID = 3", "O'Reilly 机油"));
		((EditText) home.findViewById(R.id.et_search_name)).setText("O'Reilly");
		lastStarted();
		tap(home, R.id.iv_search);
		assertEquals(Arrays.asList("湘江大众专修"), names(open(SellerListActivity.class)));
	}

	@Test
	public void fourFunctionsNeedALoggedInCustomerOnACloudSeller() {
		HomeActivity home = pickCity(18, "长沙市");
		// Without a login, the block of four functions is hidden.
		assertEquals(View.GONE, openSeller(home, "奔驰", 0).findViewById(R.id.ll_four_gongneng).getVisibility());
		// The offer list is parsed from JSON so the declaration screen can be started directly
		// with one offer of 5 for seller 1.
		EntityBusiActivity offers = new Gson().fromJson(
				"{\"result\":\"0\",\"reData\":[{\"busiId\":\"1\",\"amount\":\"5\"}]}", EntityBusiActivity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeclareActivity.class)
				.putExtra("busiId", "1").putExtra("list", offers);
		lastStarted();
		Activity declare = start(DeclareActivity.class, intent);
		assertEquals("用户没有登陆，不能进入运费申报!", ShadowToast.getTextOfLatestToast());
		assertTrue(declare.isFinishing());
		assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());
		Activity ret = start(ReturnMoneyActivity.class);
		assertEquals("用户没有登陆，不能进入运费返现!", ShadowToast.getTextOfLatestToast());
		assertTrue(ret.isFinishing());
		assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());

		login(false);
		// a seller the server no longer has refuses the declaration; it can be sent again
		DeclareActivity refused = start(DeclareActivity.class, new Intent(intent).putExtra("busiId", "99"));
		refused.findViewById(R.id.btn_return_five).performClick();
		type(refused, R.id.shenbao_et_time, "2015/06/01");
		tap(refused, R.id.btn_commit);
		waitFor(() -> toast().equals("商家不存在"));
		// After the refusal, the commit button is enabled again, so the declaration can be sent
		// once more.
		assertTrue(refused.findViewById(R.id.btn_commit).isEnabled());
		assertEquals(View.VISIBLE, openSeller(home, "奔驰", 0).findViewById(R.id.ll_four_gongneng).getVisibility());
		// 湘江大众专修 is VIP 2 without the cloud mark
		assertEquals(View.GONE, openSeller(home, "大众", 1).findViewById(R.id.ll_four_gongneng).getVisibility());
	}

	// ---- helpers ----

	private static void idle() {
		// Runs every task already due on the main looper, without moving fake time forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** drains the started activities and returns the last, or null */
	private static Intent lastStarted() {
		Intent last = null, i;
		// getNextStartedActivity removes each intent it returns, so the loop empties the whole
		// queue.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			last = i;
		}
		return last;
	}

	private static <T extends Activity> T open(Class<T> cls) {
		// Fails unless the newest started intent targets cls, then starts that screen; any older
		// intents are dropped.
		Intent i = lastStarted();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	private static DbUtils db() {
		// Opens the app's local database through the app's own helper, so the tests read and write
		// the same tables the screens use.
		return MyDBUtils.getInstance().openDB(RuntimeEnvironment.getApplication());
	}

	private static String localVip(int busiId) {
		try {
			return db().findDbModelFirst(new SqlInfo("SELECT BUSI_TYPE FROM tb_busi_18 WHERE BUSI_ID = ?", busiId))
					.getString("BUSI_TYPE");
		} catch (Exception e) {
			// Checked exceptions become assertion failures, so this helper can be called inside
			// waitFor lambdas.
			throw new AssertionError(e);
		}
	}

	/** the grid cell of a category on the home pages */
	private static View cell(ViewPager pager, String cate) {
		// Each pager child is taken as a grid. The matching adapter position is used as the index
		// of the laid-out child cell.
		for (int p = 0; p < pager.getChildCount(); p++) {
			GridView grid = (GridView) pager.getChildAt(p);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (((tb_busi_cate) grid.getAdapter().getItem(i)).getCATE_NAME().equals(cate)) {
					return grid.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no cell " + cate);
	}

	private static void tapCell(ViewPager pager, String cate) {
		View cell = cell(pager, cate);
		GridView grid = (GridView) cell.getParent();
		// The cell's index among its grid's children is passed as the clicked position.
		grid.performItemClick(cell, grid.indexOfChild(cell), 0);
	}

	/** taps the category on the home page that holds it and waits for the list's rows */
	private static SellerListActivity openList(HomeActivity home, String cate) {
		ViewPager pager = home.findViewById(R.id.my_homefragmentnew_viewpager);
		// The button of every page whose category names contain cate is tapped before the cell is
		// looked up.
		String[] pages = { "大众奔驰宝马", "丰田本田现代", "比亚迪吉利长城", "轮胎机油维修保养" };
		int[] buttons = { R.id.rb_oumei, R.id.rb_rihan, R.id.rb_china, R.id.rb_singal_project };
		for (int p = 0; p < 4; p++) {
			if (pages[p].contains(cate)) {
				tap(home, buttons[p]);
			}
		}
		lastStarted();
		tapCell(pager, cate);
		SellerListActivity list = open(SellerListActivity.class);
		ListView lv = list.findViewById(R.id.pull_seller_list);
		// The adapter is set only once the list's data has loaded, so this wait holds until rows
		// exist.
		waitFor(() -> lv.getAdapter() != null);
		return list;
	}

	private static View row(SellerListActivity list, int i) {
		ListView lv = list.findViewById(R.id.pull_seller_list);
		// A fresh row view is taken from the adapter rather than from the screen, so it reflects
		// the adapter's current data.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static List<String> names(SellerListActivity list) {
		ListView lv = list.findViewById(R.id.pull_seller_list);
		waitFor(() -> lv.getAdapter() != null);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// The first text of a row is the seller's name.
			out.add(texts(row(list, i)).get(0));
		}
		return out;
	}

	private static void assertVip(View row, int badge, boolean cloud) {
		ImageView vip = row.findViewById(R.id.tv_item_seller_img_vip);
		assertEquals(View.VISIBLE, vip.getVisibility());
		assertEquals(badge, shadowOf(vip.getDrawable()).getCreatedFromResId());
		// VIP rows show a badge and a red name. Without the cloud mark, that view is INVISIBLE
		// rather than GONE.
		assertEquals(Color.RED, ((TextView) row.findViewById(R.id.tv_item_seller_company_name)).getCurrentTextColor());
		assertEquals(cloud ? View.VISIBLE : View.INVISIBLE,
				row.findViewById(R.id.tv_item_seller_img_yufei).getVisibility());
	}

	/** taps a row of a category's list and waits for the seller's page and its comments */
	private static SellerHomeActivity openSeller(HomeActivity home, String cate, int rowIndex) {
		SellerListActivity list = openList(home, cate);
		// The cloud mark on the first row is awaited as a sign that the server's VIP data has been
		// applied before a row is tapped.
		waitFor(() -> row(list, 0).findViewById(R.id.tv_item_seller_img_yufei).getVisibility() == View.VISIBLE);
		ListView lv = list.findViewById(R.id.pull_seller_list);
		lv.performItemClick(row(list, rowIndex), rowIndex, 0);
		SellerHomeActivity page = open(SellerHomeActivity.class);
		waitFor(() -> page.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
		return page;
	}

	private static ReturnMoneyActivity openReturn(SellerHomeActivity page) {
		lastStarted();
		tap(page, R.id.ll_return);
		ReturnMoneyActivity ret = open(ReturnMoneyActivity.class);
		TextView balance = ret.findViewById(R.id.tv_top_right);
		// The balance is fetched after the screen opens; its label text appears once the value has
		// arrived.
		waitFor(() -> balance.getText().toString().startsWith("余额"));
		return ret;
	}

	/** logs lixiang in on the login screen */
	private static void login(boolean remember) {
		login(start(LoginActivity.class), remember);
	}

	private static void login(LoginActivity login, boolean remember) {
		((EditText) login.findViewById(R.id.et_name)).setText("lixiang");
		((EditText) login.findViewById(R.id.et_password)).setText("lixiang123");
		((CheckBox) login.findViewById(R.id.ck_auto_login)).setChecked(remember);
		login.findViewById(R.id.bt_loging).performClick();
		// Login completes in the background, and a user in memory is the sign that it is done.
		waitFor(() -> UserInfoUtils.getUser() != null);
	}

	private static void tapCity(DownloadActivity download, String name) {
		ExpandableListView cities = download.findViewById(R.id.lv_place);
		// A one-element array lets the lambda hand out the packed position of the match it found.
		long[] at = { -1 };
		waitFor(() -> {
			for (int g = 0; g < cities.getExpandableListAdapter().getGroupCount(); g++) {
				for (int c = 0; c < cities.getExpandableListAdapter().getChildrenCount(g); c++) {
					if (name.equals(((tb_site) cities.getExpandableListAdapter().getChild(g, c)).getSITE_NAME())) {
						// Expanding the group puts its children into the flat list, so
						// getFlatListPosition can map the packed position.
						cities.expandGroup(g);
						at[0] = ExpandableListView.getPackedPositionForChild(g, c);
						return true;
					}
				}
			}
			return false;
		});
		// No view is passed; the click is resolved from the flat position alone.
		cities.performItemClick(null, cities.getFlatListPosition(at[0]), 0);
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		// Depth-first search that returns the first view of type cls, starting with v itself, or
		// null when there is none.
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** a request to the server stand-in, through the same proxy settings the app uses */
	private static String post(String path, String... params) throws IOException {
		// Sends a form request to the host the app talks to, and returns the answer's body.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.autoparts.example:8000/" + path)
				.openConnection();
		c.setDoOutput(true);
		StringBuilder body = new StringBuilder();
		// Params alternate names and values, with each value URL-encoded in UTF-8; an odd count
		// fails when the missing value is read.
		for (int i = 0; i < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The whole answer is read and decoded as UTF-8.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static JsonObject answer(String path, String... params) {
		try {
			return JsonParser.parseString(post(path, params)).getAsJsonObject();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** a seller's count on the server (visit, calls, ...) */
	private static long count(int busiId, String name) {
		// Count fields are read from the seller's info answer, the same data the seller page
		// shows.
		return answer("queryBusiInfo.do", "busiId", "" + busiId).getAsJsonObject("reData").get(name).getAsLong();
	}

	private static String collected(int busiId) {
		// The answer's reData holds the collect flag as a string, 0 or 1 in these tests.
		return answer("busiCollect.do", "userName", "lixiang", "busiId", "" + busiId).get("reData").getAsString();
	}
}
