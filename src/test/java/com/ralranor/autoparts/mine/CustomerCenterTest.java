/*
 * Drives the customer's history tab and the four personal-center screens through the real
 * activities against the app's server, checking what each screen lists and that edits last. Each
 * test logs in the customer account, clicks a tab or a center item, and picks up the activity
 * started next with next or open. Lists are checked first page, after loadMore and after
 * pullToRefresh. Changes sent with post act as another device, so each refresh must show them
 * exactly once.
 */
package com.ralranor.autoparts.mine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralranor.autoparts.Constants;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.home.SellerHomeActivity;
import com.ralranor.autoparts.loging.LoginActivity;
import com.ralranor.autoparts.register.SelectProvinceCityActivity;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.ralranor.autoparts.utils.XListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The customer lixiang's history tab and personal center. */
public class CustomerCenterTest extends CenterTestCase {

	@Test
	public void historyTabPagesTheVisitedSellersAndOpensOne() throws Exception {
		HomeActivity home = login("lixiang", "lixiang123");
		click(home.findViewById(R.id.rb_my_hostory));
		XListView lv = home.findViewById(R.id.myhistory_pull);
		// Ten rows is one full page, so the footer still offers more until the next load.
		waitFor(() -> count(lv) == 10);
		assertEquals(asList("2015-05-12 19:11:00", "深圳比亚迪专营店", "好评：", "32", "差评：", "2",
				"主营:比亚迪原厂配件 维修", "进入店铺"), rows(lv).get(0));
		assertEquals("查看更多", footerText(lv));
		// seller 23: VIP 3 with the cloud mark; 22: VIP 2 without; 5: neither
		View vip3 = row(lv, 0), vip2 = row(lv, 1), plain = row(lv, 6);
		// The non-VIP badge is GONE, so it takes no space, while an absent cloud mark is only
		// INVISIBLE and keeps its place in the row.
		assertEquals(asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.GONE, View.INVISIBLE),
				asList(vip3.findViewById(R.id.tv_img_vip).getVisibility(),
						vip3.findViewById(R.id.tv_img_yufei).getVisibility(),
						vip2.findViewById(R.id.tv_img_vip).getVisibility(),
						vip2.findViewById(R.id.tv_img_yufei).getVisibility(),
						plain.findViewById(R.id.tv_img_vip).getVisibility(),
						plain.findViewById(R.id.tv_img_yufei).getVisibility()));
		// Row 0 is the VIP 3 seller; its company image arrives after the rows are drawn.
		ImageView image = vip3.findViewById(R.id.iv_company_image);
		// The test waits for a decoded bitmap 120 pixels wide, so an early drawable of another
		// kind does not pass.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);

		// One more load brings the count from 10 to 11, so the second page held one row and the
		// footer switches to its no-more-data text.
		loadMore(lv, 11);
		assertEquals("长沙德众汽配", rows(lv).get(10).get(1));
		assertEquals("没有更多数据了", footerText(lv));
		// lixiang looks at another seller on another device; a pull brings it to the top
		post("busiAttention.do", "userName=lixiang&busiId=7&attentionType=1");
		// The first pull adds the visit sent above as row 12.
		pullToRefresh(lv, 12);
		pullToRefresh(lv, 12); // nothing newer: no row twice
		// The refreshed visit heads the list, pushing the previous first seller to second place.
		assertEquals(asList("株洲吉利长城汽配", "深圳比亚迪专营店", "广州丰田本田配件"), column(lv, 1).subList(0, 3));

		// The other two tabs reuse the same list view and replace its rows: three for this one,
		// two for the next.
		click(home.findViewById(R.id.rb_contented));
		waitFor(() -> count(lv) == 3);
		assertEquals(asList("湘潭轮胎城", "星沙奔驰宝马配件", "长沙德众汽配"), column(lv, 1));
		click(home.findViewById(R.id.rb_shouchanged));
		waitFor(() -> count(lv) == 2);
		assertEquals(asList("深圳比亚迪专营店", "长沙德众汽配"), column(lv, 1));

		// the row opens the seller's page in its province; so does its button
		lv.performItemClick(row(lv, 0), lv.getHeaderViewsCount(), 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(SellerHomeActivity.class.getName(), open.getComponent().getClassName());
		// Both extras travel as strings: seller 23 and lastStr 20 for the first row.
		assertEquals(asList("23", "20"), asList(open.getStringExtra("busiId"), open.getStringExtra("lastStr")));
		click(row(lv, 1).findViewById(R.id.tv_center_hostory_seller));
		open = shadowOf(home).getNextStartedActivity();
		// The second row's button gives seller 1 with lastStr 18, the same pair used later to open
		// that seller's page directly.
		assertEquals(asList("1", "18"), asList(open.getStringExtra("busiId"), open.getStringExtra("lastStr")));
	}

	/** The mine tab's items for a customer; the profile shown, edited with the pickers, saved. */
	@Test
	public void aCustomerEditsTheProfileAndSeesItAtTheNextLogin() throws Exception {
		HomeActivity home = login("lixiang", "lixiang123");
		click(home.findViewById(R.id.rb_mine));
		assertEquals(asList("个人中心", "个人资料", "我的交易", "浏览历史", "我的评论"),
				texts(home.fragments.get(2).getView()));
		click(home.findViewById(R.id.fragment_mycenter_item1));
		MyInfoActivity info = next(home, MyInfoActivity.class);
		List<String> shown = asList("登录手机：13800000001", "长沙利祥汽修厂", "李祥", "0731-84110001", "湖南省", "长沙市",
				"芙蓉区", "五一大道88号", "100001");
		// containsAll, not equals: the screen also shows labels and other texts around these
		// values.
		assertTrue(texts(info.getWindow().getDecorView()).containsAll(shown));

		click(info.findViewById(R.id.tv_top_right)); // 编辑
		type(info, R.id.activity_myinfo_edit_com_name, "广州利祥汽修");
		type(info, R.id.activity_myinfo_edit_com_usertel, "020-83330001");
		type(info, R.id.activity_myinfo_edit_useraddress_qu, "北京路1号");
		click(info.findViewById(R.id.iv_myinfo_get_sheng));
		// Each picker is opened by its image button and answered by tapping one row by its text.
		forResult(info, SelectProvinceCityActivity.class, p -> tapRow(p.findViewById(R.id.select_place_listview), "广东省"));
		// A new province blanks the city and the district, so the city and district pickers must
		// be used again, in that order.
		assertEquals(asList("广东省", "", ""), asList(text(info, R.id.activity_myinfo_edit_useraddress_sheng),
				text(info, R.id.activity_myinfo_edit_useraddress_shi), text(info, R.id.activity_myinfo_edit_useraddress_district)));
		click(info.findViewById(R.id.iv_myinfo_get_shi));
		forResult(info, SelectProvinceCityActivity.class, p -> tapRow(p.findViewById(R.id.select_place_listview), "广州市"));
		click(info.findViewById(R.id.iv_myinfo_get_district));
		forResult(info, SelectProvinceCityActivity.class, p -> tapRow(p.findViewById(R.id.select_place_listview), "越秀区"));
		// the icon: a photo from the gallery
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
		// The folder may not exist yet; the PNG is written there so the gallery picker can list it
		// by path.
		photo.getParentFile().mkdirs();
		// A real 40 by 30 image gives the upload bytes that the final download is compared
		// against.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
		click(info.findViewById(R.id.activity_myinfo_img_icon));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 相册
		// The selector's content root holds the list as its first child; the row is matched by the
		// file's path.
		forResult(info, MultiImageSelectorActivity.class,
				p -> tapRow((ListView) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0), photo.getPath()));
		click(info.findViewById(R.id.activity_myinfo_bu_save));
		// Saving must both show the success toast and finish the screen before the stored user is
		// checked.
		waitFor(() -> "修改成功".equals(toast()) && info.isFinishing());

		// the app starts anew; the next login shows what was saved
		waitFor(() -> UserInfoUtils.getUser().data.getUserIcon() != 6001);
		// Clearing the held user means the next sign-in has to load the profile again rather than
		// reuse the object in memory.
		UserInfoUtils.setUser(null);
		home = signIn(start(LoginActivity.class), "lixiang", "lixiang123");
		click(home.findViewById(R.id.rb_mine));
		click(home.findViewById(R.id.fragment_mycenter_item1));
		MyInfoActivity again = next(home, MyInfoActivity.class);
		assertTrue(texts(again.getWindow().getDecorView()).containsAll(asList("广州利祥汽修", "李祥", "020-83330001",
				"广东省", "广州市", "越秀区", "北京路1号", "100001")));
		int icon = UserInfoUtils.getUser().data.getUserIcon();
		assertTrue(icon != 6001);
		// The server must return exactly the written bytes for the new icon id, showing that the
		// upload stored the file itself.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), get("affixDownload.do?affixId=" + icon));
	}

	@Test
	public void theTransactionsShowTheBalanceAndPageTheRecords() throws Exception {
		// The balance here is 135 before the test's recharge and 125 after it.
		HomeActivity home = login("lixiang", "lixiang123");
		click(home.findViewById(R.id.rb_mine));
		click(home.findViewById(R.id.fragment_mycenter_item2));
		// open keeps the controller so the screen's lifecycle can be driven later in the test.
		ActivityController<MyJiaoyiActivity> ctl = open(home, MyJiaoyiActivity.class);
		MyJiaoyiActivity jiaoyi = ctl.get();
		XListView lv = jiaoyi.findViewById(R.id.activity_jiaoyi_listview);
		waitFor(() -> count(lv) == 10);
		assertEquals("135", text(jiaoyi, R.id.activity_jiaoyi_text_yue));
		assertEquals(asList("运费申报 长沙德众汽配", "+ 10.00", "2015-04-13 10:00:00", "申报成功"), rows(lv).get(0));
		assertEquals(asList("话费充值 13800000001", "- 20.00", "2015-04-12 10:00:00", "充值"), rows(lv).get(1));
		assertEquals(asList("中国银行 李祥", "- 100.00", "2015-03-09 10:00:00", "转账"), rows(lv).get(4));
		// Two more rows bring the total to 12, after which the footer reports no more data.
		loadMore(lv, 12);
		assertEquals(asList("运费申报 长沙德众汽配", "+ 5.00", "2015-03-03 10:00:00", "申报成功"), rows(lv).get(10));
		assertEquals("没有更多数据了", footerText(lv));
		// a recharge on another device; a pull brings it to the top, once
		post("freightBack.do", "userName=lixiang&rechargeAmount=10&rechargeMobile=13800000001");
		// The recharge sent above becomes row 13; the second pull finds nothing newer and must
		// leave 13.
		pullToRefresh(lv, 13);
		pullToRefresh(lv, 13);
		assertEquals("话费充值 13800000001", rows(lv).get(0).get(0));
		// back on the screen: the first page again, not added to the rows shown
		ctl.pause().stop().restart().resume();
		// Coming back shows a loading dialog; waiting for it to close means the rows and the
		// balance are read after the reload.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// The list holds one page again, 10 rows, and the balance has dropped by the recharge of
		// 10, from 135 to 125.
		assertEquals(asList(10, "125"), asList(count(lv), text(jiaoyi, R.id.activity_jiaoyi_text_yue)));
	}

	/** The declarations by status; a comment on a valid one reaches the seller's page. */
	@Test
	public void aCommentOnADeclarationShowsOnTheSellersPage() throws Exception {
		HomeActivity home = login("lixiang", "lixiang123");
		click(home.findViewById(R.id.rb_mine));
		click(home.findViewById(R.id.fragment_mycenter_item3));
		MyHistoryActivity history = next(home, MyHistoryActivity.class);
		XListView lv = history.findViewById(R.id.activity_history_listview);
		// The first tab shows three declarations; only rows of this tab carry the comment button.
		waitFor(() -> count(lv) == 3);
		assertEquals(asList("申报时间：", "2015-04-08 09:04:00", "星沙奔驰宝马配件", "手机：", "13973100002,13773100002",
				"申报金额：", "5元", "发货时间：", "2015-04-08", "发货单号：", "ZT3000004", "拨打电话", "点评"), rows(lv).get(0));
		click(history.findViewById(R.id.activity_history_text_nopass));
		// This tab also has three rows, so the count alone cannot tell the reload happened; the
		// order number in row 0 does.
		waitFor(() -> count(lv) == 3 && rows(lv).get(0).contains("SF1000011"));
		assertFalse(rows(lv).get(0).contains("点评"));
		// a declaration sent meanwhile: a pull brings it to the top, once
		post("freightDeclare.do", "userName=lixiang&busiId=1&amount=8&orderNo=YT5000001&deliveryDate=20150601");
		// The new declaration makes four rows on this tab; a second pull must not add it again.
		pullToRefresh(lv, 4);
		pullToRefresh(lv, 4);
		assertTrue(rows(lv).get(0).contains("YT5000001"));
		click(history.findViewById(R.id.activity_history_text_fail));
		waitFor(() -> count(lv) == 2);
		// Column 2 is the seller's name.
		assertEquals(asList("广州大众奔驰汽配", "长沙德众汽配"), column(lv, 2));
		click(history.findViewById(R.id.activity_history_text_success));
		waitFor(() -> count(lv) == 3);

		click(row(lv, 1).findViewById(R.id.activity_history_listview_dianping)); // order 2 at seller 1
		MyHistoryWriteCommentActivity write = next(history, MyHistoryWriteCommentActivity.class);
		// The layouts around the checkboxes take the taps.
		click(write.findViewById(R.id.activity_history_writecomment_checkbox_unlike_layout));
		click(write.findViewById(R.id.activity_history_writecomment_checkbox_liming_layout));
		type(write, R.id.activity_history_writecomment_edit, "发票晚到了一周。");
		click(write.findViewById(R.id.activity_history_writecomment_button_submit));
		waitFor(() -> "点评成功".equals(toast()) && write.isFinishing());

		// The seller's page is opened directly with seller 1 and lastStr 18, the pair the history
		// tab gives for this seller.
		Intent page = new Intent(home, SellerHomeActivity.class).putExtra("busiId", "1").putExtra("lastStr", "18");
		SellerHomeActivity seller = start(SellerHomeActivity.class, page);
		ListView comments = seller.findViewById(R.id.lv_comment_list);
		waitFor(() -> count(comments) > 0);
		// The newest comment is row 0: column 0 shows the anonymous label instead of a name, and
		// column 2 holds the text typed above.
		assertEquals(asList("匿名", "发票晚到了一周。"), asList(rows(comments).get(0).get(0), rows(comments).get(0).get(2)));
	}

	/** The user's comments: one deleted after the confirm dialog, one edited; the list shows both. */
	@Test
	public void myCommentsAreDeletedAndEdited() {
		HomeActivity home = login("lixiang", "lixiang123");
		click(home.findViewById(R.id.rb_mine));
		click(home.findViewById(R.id.fragment_mycenter_item4));
		ActivityController<MyCommentActivity> ctl = open(home, MyCommentActivity.class);
		MyCommentActivity mine = ctl.get();
		XListView lv = mine.findViewById(R.id.activity_mycomment_listview);
		// Seven comments fit in one list without loading more.
		waitFor(() -> count(lv) == 7);
		assertEquals(asList("单号：", "0", "2015-05-15 13:30:00", "星沙奔驰宝马配件", "价格偏高。", "修改", "删除"),
				rows(lv).get(0));
		assertEquals(asList("单号：", "4", "2015-05-09 17:30:00", "星沙奔驰宝马配件", "奔驰配件齐全。", "【商家回复】:感谢好评！",
				"修改", "删除"), rows(lv).get(3));

		// a comment the seller answered cannot be deleted: no dialog
		Dialog before = ShadowDialog.getLatestDialog();
		click(row(lv, 3).findViewById(R.id.activity_mycomment_listview_bu_del));
		// The same latest dialog before and after the tap shows that no new dialog opened.
		assertSame(before, ShadowDialog.getLatestDialog());
		click(row(lv, 0).findViewById(R.id.activity_mycomment_listview_bu_del));
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancelling closes the dialog and the list keeps all seven rows.
		click(confirm.findViewById(R.id.activity_mycomment_dialog_no));
		assertFalse(confirm.isShowing());
		assertEquals(7, count(lv));
		click(row(lv, 0).findViewById(R.id.activity_mycomment_listview_bu_del));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.activity_mycomment_dialog_del));
		// After the delete the list holds six rows and the next comment moves up to row 0.
		waitFor(() -> count(lv) == 6);
		assertEquals("删除成功", toast());
		assertEquals("送货上门，方便。", rows(lv).get(0).get(4));

		click(row(lv, 0).findViewById(R.id.activity_mycomment_listview_bu_update));
		// The list screen is paused and stopped, as when another screen covers it, so that
		// restarting it later reloads the list.
		ctl.pause().stop();
		MyCommentUpdateActivity update = next(mine, MyCommentUpdateActivity.class);
		assertTrue(texts(update.getWindow().getDecorView()).containsAll(
				asList("修改点评", "长沙德众汽配", "2015-05-14 12:30:00", "送货上门，方便。")));
		// The edit screen opens with the comment's earlier rating already ticked.
		assertTrue(((CheckBox) update.findViewById(R.id.activity_mycomment_update_check_like)).isChecked());
		click(update.findViewById(R.id.activity_mycomment_update_check_unlike_layout));
		type(update, R.id.activity_mycomment_update_edit, "送货上门，但晚了半天。");
		click(update.findViewById(R.id.activity_mycomment_update_button_submit));
		waitFor(() -> "修改成功".equals(toast()) && update.isFinishing());
		ctl.restart().resume();
		// After the restart the list still holds six rows, with the edited text in place of the
		// old one.
		waitFor(() -> count(lv) == 6 && "送货上门，但晚了半天。".equals(rows(lv).get(0).get(4)));
	}

	/** The system brings a screen of the personal center back in a new process, where nobody is logged in. */
	@Test
	public void personalCenterScreensWithoutALoginClose() {
		// Without user data each of these screens must refuse to run.
		Constants.userData = null; // the mine tab has not run in this process
		for (Class<? extends Activity> screen : asList(MyCommentActivity.class, MyJiaoyiActivity.class,
				MyHistoryActivity.class)) {
			// Each screen finishes right after starting and shows the login toast.
			assertTrue(start(screen).isFinishing());
			assertEquals("请先登录", toast());
		}
	}

	/** A new user: empty lists end at once; the profile refuses a city before a province and an empty name. */
	@Test
	public void aNewUserSeesEmptyListsAndTheProfileRefusesGaps() throws Exception {
		// userType 0 registers a customer with no visits, transactions, declarations or comments.
		post("register.do", "userName=newbie&userPwd=newbie123&mobile=13800000009&userType=0");
		HomeActivity home = login("newbie", "newbie123");
		click(home.findViewById(R.id.rb_my_hostory));
		XListView visited = home.findViewById(R.id.myhistory_pull);
		// With no rows there is nothing to count, so the test waits for the footer's no-more-data
		// text instead.
		waitFor(() -> "没有更多数据了".equals(footerText(visited)));
		assertEquals(0, count(visited));
		click(home.findViewById(R.id.rb_mine));
		// items, lists and screens are matched by index: item i opens screen i, which holds list
		// i.
		int[] items = { R.id.fragment_mycenter_item2, R.id.fragment_mycenter_item3, R.id.fragment_mycenter_item4 };
		int[] lists = { R.id.activity_jiaoyi_listview, R.id.activity_history_listview, R.id.activity_mycomment_listview };
		List<Class<? extends Activity>> screens = asList(MyJiaoyiActivity.class, MyHistoryActivity.class,
				MyCommentActivity.class);
		for (int i = 0; i < items.length; i++) {
			click(home.findViewById(items[i]));
			XListView lv = next(home, screens.get(i)).findViewById(lists[i]);
			waitFor(() -> "没有更多数据了".equals(footerText(lv)));
			assertEquals(0, count(lv));
		}

		click(home.findViewById(R.id.fragment_mycenter_item1));
		MyInfoActivity info = next(home, MyInfoActivity.class);
		click(info.findViewById(R.id.iv_myinfo_get_sheng)); // not editing yet: nothing opens
		assertNull(shadowOf(info).getNextStartedActivity());
		// Only after entering edit mode do the pickers and checks below respond.
		click(info.findViewById(R.id.tv_top_right));
		click(info.findViewById(R.id.iv_myinfo_get_shi));
		// The city picker is refused until a province is chosen, and the district picker until a
		// city is.
		assertEquals("请先选择省份", toast());
		click(info.findViewById(R.id.iv_myinfo_get_district));
		assertEquals("请先选择城市", toast());
		click(info.findViewById(R.id.activity_myinfo_bu_save));
		// The name is checked before the phone, so the phone's message appears only once a name is
		// typed.
		assertEquals("公司名称不能为空", toast());
		type(info, R.id.activity_myinfo_edit_com_name, "新修理厂");
		click(info.findViewById(R.id.activity_myinfo_bu_save));
		assertEquals("联系电话不能为空", toast());
		// Refused saves keep the screen open.
		assertFalse(info.isFinishing());
	}

	/** Empty comments are refused on the screen; an edit of a comment deleted meanwhile, by the server. */
	@Test
	public void commentEditsAreRefused() throws Exception {
		HomeActivity home = login("lixiang", "lixiang123");
		click(home.findViewById(R.id.rb_mine));
		click(home.findViewById(R.id.fragment_mycenter_item3));
		MyHistoryActivity history = next(home, MyHistoryActivity.class);
		XListView declared = history.findViewById(R.id.activity_history_listview);
		waitFor(() -> count(declared) == 3);
		click(row(declared, 0).findViewById(R.id.activity_history_listview_dianping));
		MyHistoryWriteCommentActivity write = next(history, MyHistoryWriteCommentActivity.class);
		click(write.findViewById(R.id.activity_history_writecomment_button_submit));
		assertEquals("评论不能为空", toast());
		// Submitting an empty comment is refused on the screen itself and leaves it open.
		assertFalse(write.isFinishing());

		click(home.findViewById(R.id.fragment_mycenter_item4));
		MyCommentActivity mine = next(home, MyCommentActivity.class);
		XListView lv = mine.findViewById(R.id.activity_mycomment_listview);
		waitFor(() -> count(lv) == 7);
		click(row(lv, 0).findViewById(R.id.activity_mycomment_listview_bu_update));
		MyCommentUpdateActivity update = next(mine, MyCommentUpdateActivity.class);
		// A single space counts as empty, so the text is trimmed before the check.
		type(update, R.id.activity_mycomment_update_edit, " ");
		click(update.findViewById(R.id.activity_mycomment_update_button_submit));
		assertEquals("评论不能为空", toast());
		post("deleteComment.do", "commentId=15"); // deleted on another device
		type(update, R.id.activity_mycomment_update_edit, "价格还行。");
		click(update.findViewById(R.id.activity_mycomment_update_button_submit));
		// Only the server can refuse this edit; its not-found message comes back as a toast.
		waitFor(() -> "点评不存在".equals(toast()));
		// A failed update keeps the edit screen open so the text is not lost.
		assertFalse(update.isFinishing());
	}
}
