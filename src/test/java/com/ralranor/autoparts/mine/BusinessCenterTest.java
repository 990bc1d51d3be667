/*
 * Drives the personal-center screens of a validated business account end to end against the stub
 * server, which CenterTestCase restarts before each test. Each test logs in through the mine tab,
 * opens a screen by clicking its entry, and reads list rows as lists of visible texts through the
 * shared helpers. Server changes persist within a test, so later steps see earlier ones. Calls to
 * post() act as other users writing to the same server, and a pull, a reload or a lifecycle
 * restart must then show their data. sellerPageComment checks a reply from the public side.
 */
package com.ralranor.autoparts.mine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralranor.autoparts.R;
import com.google.gson.JsonParser;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.home.SellerHomeActivity;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.ralranor.autoparts.utils.XListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The validated business account dezhong (seller 1): its mine tab, comment management and back office. */
public class BusinessCenterTest extends CenterTestCase {

	/**
	 * Starts a fresh public seller page each call, so it reads the server's current state rather
	 * than a list already on screen. It waits for at least one comment row and returns the texts
	 * of row i; i must be below the loaded count or get throws.
	 */
	private static List<String> sellerPageComment(HomeActivity home, int i) {
		Intent page = new Intent(home, SellerHomeActivity.class).putExtra("busiId", "1").putExtra("lastStr", "18");
		ListView comments = start(SellerHomeActivity.class, page).findViewById(R.id.lv_comment_list);
		waitFor(() -> count(comments) > 0);
		return rows(comments).get(i);
	}

	/** A reply written, changed and deleted; the seller's page follows. */
	@Test
	public void theSellerRepliesToACommentChangesAndDeletesTheReply() {
		HomeActivity home = login("dezhong", "dezhong123");
		// login returns a new HomeActivity, so the mine tab is clicked again on it before its
		// entries can be reached.
		click(home.findViewById(R.id.rb_mine));
		click(home.findViewById(R.id.fragment_mycenter_item6));
		SellerCommentActivity manage = next(home, SellerCommentActivity.class);
		XListView lv = manage.findViewById(R.id.lv_seller_comment);
		// The first page holds 10 rows; loading more reaches 12, the whole seeded set for this
		// seller.
		waitFor(() -> count(lv) == 10);
		// A row reads label, order number, name, time and content, then its buttons: "回复" and "删除"
		// when there is no reply, and the reply line followed by "修改" and "删除" once one exists.
		assertEquals(asList("订单号：", "0", "株洲旺达汽配店", "2015-05-17 15:30:00", "滤芯是原厂的。", "回复", "删除"),
				rows(lv).get(0));
		assertEquals(asList("订单号：", "0", "匿名", "2015-05-12 10:30:00", "还会再来。", "【我的回复】:期待您再次光临。", "修改",
				"删除"), rows(lv).get(2));
		loadMore(lv, 12);
		assertEquals("配件正品，发货快。", rows(lv).get(11).get(4));
		// no reply yet: nothing to delete
		Dialog before = ShadowDialog.getLatestDialog();
		click(row(lv, 0).findViewById(R.id.ll_del_my_comment));
		assertSame(before, ShadowDialog.getLatestDialog());

		// One button both replies and edits; the screen it opens changes title and submit text
		// depending on whether a reply exists, as the two forResult blocks check.
		click(row(lv, 0).findViewById(R.id.ll_update_replay));
		forResult(manage, ReplyAndUpdateActivity.class, reply -> {
			assertTrue(texts(reply.getWindow().getDecorView()).containsAll(asList("回复", "株洲旺达汽配店", "提交回复")));
			// An empty submit only toasts and keeps the screen open. The block must end with the
			// screen finishing, because forResult asserts isFinishing before handing the result
			// back.
			click(reply.findViewById(R.id.bt_submit_reply_update));
			assertEquals("回复内容不能为空!", toast());
			assertFalse(reply.isFinishing());
			type(reply, R.id.tv_reply_content, "谢谢惠顾。");
			click(reply.findViewById(R.id.bt_submit_reply_update));
			waitFor(reply::isFinishing);
		});
		assertEquals("回复成功", toast());
		// The count must be back at 12 as well: the reload after the result keeps both loaded
		// pages, not just the first 10.
		waitFor(() -> count(lv) == 12 && rows(lv).get(0).contains("【我的回复】:谢谢惠顾。"));
		// The reply line now sits at index 5, so the buttons move to indexes 6 and 7, and "回复"
		// becomes "修改".
		assertEquals(asList("修改", "删除"), rows(lv).get(0).subList(6, 8));

		click(row(lv, 0).findViewById(R.id.ll_update_replay));
		forResult(manage, ReplyAndUpdateActivity.class, reply -> {
			assertTrue(texts(reply.getWindow().getDecorView()).containsAll(asList("修改回复", "谢谢惠顾。", "提交修改")));
			type(reply, R.id.tv_reply_content, "谢谢惠顾，滤芯保真。");
			click(reply.findViewById(R.id.bt_submit_reply_update));
			waitFor(reply::isFinishing);
		});
		assertEquals("修改成功", toast());
		waitFor(() -> count(lv) == 12 && rows(lv).get(0).contains("【我的回复】:谢谢惠顾，滤芯保真。"));
		// The public page labels the same reply "【商家回复】" and shows no order fields or buttons.
		assertEquals(asList("株洲旺达汽配店", "2015-05-17 15:30:00", "滤芯是原厂的。", "【商家回复】:谢谢惠顾，滤芯保真。"),
				sellerPageComment(home, 0));

		click(row(lv, 0).findViewById(R.id.ll_del_my_comment));
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Deletion happens only through the dialog's confirm button. The toast is awaited before
		// checking that the dialog has closed.
		click(confirm.findViewById(R.id.activity_mycomment_dialog_del));
		waitFor(() -> "删除成功".equals(toast()));
		assertFalse(confirm.isShowing());
		// After the delete, the row returns to exactly its original texts.
		waitFor(() -> count(lv) > 0 && rows(lv).get(0).equals(
				asList("订单号：", "0", "株洲旺达汽配店", "2015-05-17 15:30:00", "滤芯是原厂的。", "回复", "删除")));
		assertEquals(asList("株洲旺达汽配店", "2015-05-17 15:30:00", "滤芯是原厂的。"), sellerPageComment(home, 0));
	}

	/** Customers comment meanwhile: each pull brings only the new ones, and the older ones still load. */
	@Test
	public void pullsBringNewCommentsOnceAndOlderOnesStillLoad() throws Exception {
		HomeActivity home = login("dezhong", "dezhong123");
		click(home.findViewById(R.id.rb_mine));
		click(home.findViewById(R.id.fragment_mycenter_item6));
		XListView lv = next(home, SellerCommentActivity.class).findViewById(R.id.lv_seller_comment);
		waitFor(() -> count(lv) == 10);
		// The new comment exists only on the server until the list is pulled.
		post("busiComment.do", "userName=zhaoliu&busiId=1&orderId=0&commentType=0&anonymous=0&commentContent=货到了。");
		// Eleven rows, not the first page reloaded: the pull adds only the one new comment on top.
		pullToRefresh(lv, 11);
		// The footer still offers more, because the older comments beyond the first page have not
		// loaded yet.
		assertEquals("查看更多", footerText(lv));
		post("busiComment.do", "userName=lixiang&busiId=1&orderId=0&commentType=0&anonymous=0&commentContent=又买了一套。");
		pullToRefresh(lv, 12);
		// 12 seeded plus 2 posted gives 14. Loading more still continues from the right place
		// although two rows were inserted above.
		loadMore(lv, 14);
		// Newest first: the two posted comments, then the newest seeded one.
		assertEquals(asList("又买了一套。", "货到了。", "滤芯是原厂的。"), column(lv, 4).subList(0, 3));
		assertEquals("配件正品，发货快。", rows(lv).get(13).get(4));
	}

	/** The back office: clients by kind, orders confirmed into their new status, the seller's own page. */
	@Test
	public void theBackOfficeListsClientsConfirmsOrdersAndShowsTheSeller() throws Exception {
		HomeActivity home = login("dezhong", "dezhong123");
		click(home.findViewById(R.id.rb_mine));
		click(home.findViewById(R.id.fragment_mycenter_item5));
		// open() keeps the controller, which the lifecycle restart and recreate steps below need.
		ActivityController<SellerManageFragmentActivity> ctl = open(home, SellerManageFragmentActivity.class);
		SellerManageFragmentActivity office = ctl.get();
		XListView clients = office.findViewById(R.id.activity_sellermanage_client_listview);
		waitFor(() -> count(clients) == 3);
		assertEquals(asList("2015-05-02 09:01:00", "长沙利祥汽修厂", "用户编号：", "1", "经验值:120", "联系人：", "李祥", "电话：",
				"0731-84110001", "地址：", "湖南省长沙市五一大道88号"), rows(clients).get(2));
		assertEquals(asList("广州六福汽修", "株洲旺达汽配店", "长沙利祥汽修厂"), column(clients, 1));
		// The phone icon starts ACTION_CALL with a tel: URI built from that row's phone number.
		click(row(clients, 2).findViewById(R.id.activity_sellermanage_client_listview_img_tel));
		Intent call = shadowOf(office).getNextStartedActivity();
		assertEquals(asList(Intent.ACTION_CALL, "tel:0731-84110001"), asList(call.getAction(), call.getDataString()));
		click(office.findViewById(R.id.activity_sellermanage_client_tab2));
		waitFor(() -> count(clients) == 2);
		assertEquals(asList("株洲旺达汽配店", "长沙利祥汽修厂"), column(clients, 1));
		// a customer calls meanwhile: a pull brings it, a second pull adds nothing
		post("busiAttention.do", "userName=zhaoliu&busiId=1&attentionType=4");
		pullToRefresh(clients, 3);
		// A second pull keeps 3 rows: refreshing does not add duplicates.
		pullToRefresh(clients, 3);
		// The loading dialog must close before the columns are read.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(asList("广州六福汽修", "株洲旺达汽配店", "长沙利祥汽修厂"), column(clients, 1));
		click(office.findViewById(R.id.activity_sellermanage_client_tab3));
		// Checking the first row's time as well as the count makes sure the third tab's own list
		// has loaded.
		waitFor(() -> count(clients) == 2 && "2015-05-21 16:20:00".equals(rows(clients).get(0).get(0)));

		click(office.findViewById(R.id.activity_sellermanage_tab2));
		XListView orders = office.findViewById(R.id.activity_sellermanage_order_listview);
		// Three orders wait for a decision; each one confirmed or rejected leaves this list.
		waitFor(() -> count(orders) == 3);
		assertEquals(asList("订单号：", "11", "2015-05-05 09:11:00", "长沙利祥汽修厂", "联系人：", "李祥", "电话：", "13800000001",
				"地址：", "湖南省长沙市五一大道88号", "金额：", "5元", "发货时间：", "2015-05-05", "发货单号：", "SF1000011", "无效",
				"有效"), rows(orders).get(0));
		click(row(orders, 0).findViewById(R.id.activity_sellermanage_order_listview_bu_yes));
		waitFor(() -> count(orders) == 2);
		assertEquals("已确认为有效订单", toast());
		click(row(orders, 0).findViewById(R.id.activity_sellermanage_order_listview_bu_no)); // order 9
		waitFor(() -> count(orders) == 1);
		assertEquals("已设为无效订单", toast());
		// Confirmed orders now include 11, and their rows carry no "有效"/"无效" buttons.
		click(office.findViewById(R.id.activity_sellermanage_order_tab2));
		waitFor(() -> count(orders) == 4);
		assertEquals(asList("11", "3", "2", "1"), column(orders, 1));
		assertFalse(rows(orders).get(0).contains("有效"));
		// Invalid orders now include 9.
		click(office.findViewById(R.id.activity_sellermanage_order_tab3));
		waitFor(() -> count(orders) == 3);
		assertEquals(asList("9", "6", "5"), column(orders, 1));
		// The customer's balance is read straight from the server over HTTP, bypassing the app.
		assertTrue(post("queryCustomerBalance.do", "userName=lixiang").contains("\"balance\":140"));
		// a customer declares meanwhile: a pull brings the order, a second pull adds nothing
		click(office.findViewById(R.id.activity_sellermanage_order_tab1));
		// Three pending orders minus the two just decided leaves one.
		waitFor(() -> count(orders) == 1);
		post("freightDeclare.do", "userName=zhaoliu&busiId=1&amount=8&orderNo=SF1000012&deliveryDate=2015-06-01");
		pullToRefresh(orders, 2);
		pullToRefresh(orders, 2);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Column 3 holds the customer name, so it shows the declared order joined the remaining
		// one.
		assertEquals(asList("广州六福汽修", "长沙利祥汽修厂"), column(orders, 3));

		click(office.findViewById(R.id.activity_sellermanage_tab3));
		waitFor(() -> texts(office.getWindow().getDecorView()).contains("长沙德众汽配"));
		assertTrue(texts(office.getWindow().getDecorView()).containsAll(asList("商家信息", "公司名称：", "长沙德众汽配",
				"公司简介：", "大众、奔驰、宝马原厂配件、保养", "固定电话1:", "0731-84100011", "固定电话2:", "0731-84100012", "QQ：",
				"80000001,90000001", "地址：", "湖南省长沙市芙蓉路13号")));
		ImageView image = office.findViewById(R.id.activity_sellermanage_seller_img);
		// The icon loads asynchronously; the test waits until a bitmap 120 pixels wide is set.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);
		// the phones changed elsewhere; back from a call, the page shows them once
		post("updateUserInfo.do", "userName=dezhong&telephone=0731-84100099");
		// Stopping and resuming makes the page reload. The exact match below shows the single new
		// phone replaces the two earlier rows rather than being appended.
		ctl.pause().stop().restart().resume();
		waitFor(() -> texts(office.findViewById(R.id.ll_tels)).contains("0731-84100099"));
		assertEquals(asList("固定电话:", "0731-84100099"), texts(office.findViewById(R.id.ll_tels)));

		// turned, the back office shows one page again, the first tab's
		SellerManageFragmentActivity turned = ctl.recreate().get();
		ViewGroup pages = turned.findViewById(R.id.activity_sellermanage_fragment);
		int shown = 0;
		for (int i = 0; i < pages.getChildCount(); i++) {
			shown += pages.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(asList(3, 1), asList(pages.getChildCount(), shown));
		XListView again = turned.findViewById(R.id.activity_sellermanage_client_listview);
		waitFor(() -> count(again) == 3);
	}

	/** The mine tab of a validated business; its profile, saved with a photo from the camera, is its page. */
	@Test
	public void theBusinessSavesItsProfileWithAPhotoFromTheCamera() throws Exception {
		HomeActivity home = login("dezhong", "dezhong123");
		click(home.findViewById(R.id.rb_mine));
		// A business account's center fragment, at index 2, shows only these four entries.
		assertEquals(asList("个人中心", "个人资料", "商家管理", "评论管理"), texts(home.fragments.get(2).getView()));
		click(home.findViewById(R.id.fragment_mycenter_item1));
		MyInfoActivity info = next(home, MyInfoActivity.class);
		assertTrue(texts(info.getWindow().getDecorView()).containsAll(asList("登录手机：13973100001,13773100001",
				"长沙德众汽配", "陈德众", "0731-84100011,0731-84100012", "湖南省", "长沙市", "芙蓉区", "芙蓉路13号",
				"80000001,90000001")));
		click(info.findViewById(R.id.tv_top_right));
		type(info, R.id.activity_myinfo_edit_com_name, "长沙德众汽配城");
		click(info.findViewById(R.id.activity_myinfo_img_icon));
		// The picker's second item opens the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相机
		Intent camera = shadowOf(info).peekNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// No camera runs, so the test writes an 800×600 JPEG to the file the app named in the
		// intent's output extra, then returns RESULT_OK.
		File shot = new File(((Uri) camera.getParcelableExtra("output")).getPath());
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		click(info.findViewById(R.id.activity_myinfo_bu_save));
		waitFor(() -> "修改成功".equals(toast()) && info.isFinishing());
		// The stored user's icon id changing shows that the upload's answer has also arrived, and
		// not only the save.
		waitFor(() -> !"5001".equals(UserInfoUtils.getUser().data.getBusiIcon())); // the upload answered too

		click(home.findViewById(R.id.fragment_mycenter_item5));
		SellerManageFragmentActivity office = next(home, SellerManageFragmentActivity.class);
		click(office.findViewById(R.id.activity_sellermanage_tab3));
		waitFor(() -> texts(office.getWindow().getDecorView()).contains("长沙德众汽配城"));
		String icon = JsonParser.parseString(post("queryBusiInfo.do", "busiId=1")).getAsJsonObject()
				.getAsJsonObject("reData").get("busiIcon").getAsString();
		// The server's stored icon must equal the "small_" copy in the app's cache dir, not the
		// 800×600 shot.
		assertArrayEquals(Files.readAllBytes(new File(info.getCacheDir(), "small_" + shot.getName()).toPath()),
				get("affixDownload.do?affixId=" + icon));
	}
}
