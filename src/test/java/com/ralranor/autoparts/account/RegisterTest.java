/*
 * Walks the two-step registration. Step 1 takes a phone number, a password typed twice and an SMS
 * code, then registers and logs the new user in. Step 2 completes the shop profile with a
 * province, city and district picked in turn, a photo and the contact fields, and a later login
 * brings those fields back. Other tests check that step 1 validates its fields in a fixed order
 * and refuses a wrong code or a taken name, and that step 2 keeps the province, city, district
 * order and checks its form.
 */
package com.ralranor.autoparts.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.ralranor.autoparts.R;
import com.ralranor.autoparts.SplashActivity;
import com.ralranor.autoparts.entities.User;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.loging.LoginActivity;
import com.ralranor.autoparts.register.RegisterStep1;
import com.ralranor.autoparts.register.RegisterStep2;
import com.ralranor.autoparts.register.SelectProvinceCityActivity;
import com.ralranor.autoparts.utils.UserInfoUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegisterTest extends AccountTestCase {

	/** Fills step 1 and asks for a code; returns the code the SMS brought. */
	private static String askCode(RegisterStep1 step1, String phone, String password) {
		type(step1, R.id.et_phone, phone);
		type(step1, R.id.et_psw, password);
		type(step1, R.id.et_pwd_sure, password);
		step1.findViewById(R.id.bt_get_checkcode).performClick();
		// The code is looked up by the phone number, so that same number must be the one
		// registered with it.
		return smsCode(phone);
	}

	/**
	 * Full registration of a parts shop, ending with a fresh login that reads back every saved
	 * field.
	 */
	@Test
	public void aNewPartsShopRegistersInTwoStepsAndLogsInWithWhatItSaved() throws Exception {
		pickCity(18, "长沙市");
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.tv_go_register).performClick();
		RegisterStep1 step1 = next(login, RegisterStep1.class);
		// Choosing the parts-shop card sets the customer type that the later login reads back as
		// 1; without this tap, registration keeps type 0, as the next test shows.
		step1.findViewById(R.id.ll_qipeidian).performClick();
		type(step1, R.id.et_check_code, askCode(step1, "13712345678", "secret1"));
		// Asking for a code starts a 60-second countdown on the button. After a successful
		// registration the button shows the retry label again, so success resets the countdown.
		assertEquals("60秒后重新获取", text(step1, R.id.bt_get_checkcode));
		step1.findViewById(R.id.bt_register).performClick();
		// Registration finishes off the main thread, so the test waits until a next screen is
		// queued; peek leaves it queued for next to take.
		waitFor(() -> shadowOf(step1).peekNextStartedActivity() != null);
		assertEquals("注册成功", toast());
		assertEquals("重新获取", text(step1, R.id.bt_get_checkcode));

		RegisterStep2 step2 = next(step1, RegisterStep2.class);
		assertEquals("登录手机:13712345678", text(step2, R.id.tv_register2_mobile));
		step2.findViewById(R.id.iv_get_sheng).performClick();
		// Each picker returns its choice as an activity result. The three pickers are used in this
		// order because step 2 offers cities only after a province and districts only after a
		// city.
		forResult(step2, SelectProvinceCityActivity.class, a -> tapRow(a, "湖南省"));
		step2.findViewById(R.id.iv_get_shi).performClick();
		forResult(step2, SelectProvinceCityActivity.class, a -> tapRow(a, "长沙市"));
		step2.findViewById(R.id.iv_get_district).performClick();
		forResult(step2, SelectProvinceCityActivity.class, a -> tapRow(a, "芙蓉区"));
		// The gallery picker lists files in the public pictures folder, so an asset image is
		// copied there under a known name whose row can then be tapped.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		try (InputStream in = step2.getAssets().open("img/1.jpg")) {
			Files.copy(in, new File(pictures, "shop.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		step2.findViewById(R.id.activity_reg2_img).performClick();
		// Item 0 of the photo dialog opens the gallery; item 1 opens the camera, as the last test
		// checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 相册
		forResult(step2, MultiImageSelectorActivity.class, a -> tapRow(a, "shop.jpg"));
		type(step2, R.id.activity_reg2_edit_name, "新车汽配");
		type(step2, R.id.activity_reg2_edit_person, "钱七");
		type(step2, R.id.activity_reg2_edit_tel, "13712345679");
		type(step2, R.id.activity_reg2_edit_qu, "五一路1号");
		type(step2, R.id.activity_reg2_edit_qq, "123456");
		step2.findViewById(R.id.activity_reg2_button_submit).performClick();
		// Submitting uploads the icon and saves the profile in the background. The wait also needs
		// a non-zero icon id on the user in memory, so the upload has been recorded before the
		// toast and the home screen are checked.
		waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null && UserInfoUtils.getUser().data.getUserIcon() != 0);
		assertEquals("信息保存成功", toast());
		HomeActivity home = next(step2, HomeActivity.class);
		assertTrue(texts(home.getWindow().getDecorView()).contains("13712345678您好!"));

		// the next login brings back what the server saved
		UserInfoUtils.setUser(null);
		// Only the user in memory was cleared, not the saved name, so the login form comes up
		// filled with the new phone number, which serves as the user name.
		login = start(LoginActivity.class);
		logIn(login, text(login, R.id.et_name), "secret1");
		User.UserInfo u = UserInfoUtils.getUser().data;
		// The nine fields are compared as one list, so a mismatch shows every value at once; each
		// typed value sits at the same index as its getter.
		assertEquals(Arrays.asList("13712345678", "新车汽配", "钱七", "13712345679", "湖南省", "长沙市", "芙蓉区", "五一路1号", "123456"),
				Arrays.asList(u.getUserName(), u.getCustomerName(), u.getContactPerson(), u.getTelephone(), u.getProvince(),
						u.getCity(), u.getCounty(), u.getTown(), u.getQq()));
		// Type 1 follows from the parts-shop card tapped on step 1.
		assertEquals(1, u.getCustomerType());
		assertNotEquals(0, u.getUserIcon());
	}

	/**
	 * Field checks of step 1, then a wrong code, the right code, and a second registration under
	 * the same name.
	 */
	@Test
	public void step1ChecksInOrderAndRefusesAWrongCodeOrATakenName() {
		RegisterStep1 step1 = start(RegisterStep1.class);
		String[][] cases = { // phone, password, confirmation, code, what it says
				{ "", "", "", "", "请输入用户名" },
				{ "13712340000", "", "", "", "请输入密码" },
				{ "13712340000", "12345", "", "", "密码长度最短不能少于6位!" },
				{ "13712340000", "123456", "", "", "请输入确认密码" },
				{ "13712340000", "123456", "123465", "", "两次的密码输入不一致" },
				{ "13712340000", "123456", "123456", "", "请输入验证码" },
				{ "1371234000", "123456", "123456", "123456", "请输入正确的登录手机号码" } };
		// Every case fills all four fields and taps register. Each row makes one more field valid,
		// so the toasts reveal the order of the checks. The last row's ten-digit phone is caught
		// only after all four fields are non-empty.
		for (String[] c : cases) {
			type(step1, R.id.et_phone, c[0]);
			type(step1, R.id.et_psw, c[1]);
			type(step1, R.id.et_pwd_sure, c[2]);
			type(step1, R.id.et_check_code, c[3]);
			step1.findViewById(R.id.bt_register).performClick();
			assertEquals(c[4], toast());
		}
		// After the wrong-number message the phone field is empty again, so the app clears a
		// rejected number.
		assertEquals("", text(step1, R.id.et_phone));
		// A number that starts with 2 fails the format check when a code is requested, and nothing
		// is started.
		type(step1, R.id.et_phone, "2371234000");
		step1.findViewById(R.id.bt_get_checkcode).performClick();
		assertEquals("请输入正确的登录手机号码", toast());
		assertNull(shadowOf(step1).peekNextStartedActivity());

		String code = askCode(step1, "13712340000", "123456");
		// Sixty seconds of fake time end the countdown and bring back the retry label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("重新获取", text(step1, R.id.bt_get_checkcode));
		// Either six-digit value works as a wrong code; the test picks whichever one differs from
		// the code actually sent.
		type(step1, R.id.et_check_code, code.equals("000000") ? "000001" : "000000");
		tap(step1, R.id.bt_register);
		assertEquals("验证码不正确", toast());
		assertNull(shadowOf(step1).peekNextStartedActivity());

		// the right code registers the user type 0 (repair shop, the default) ...
		type(step1, R.id.et_check_code, code);
		step1.findViewById(R.id.bt_register).performClick();
		waitFor(() -> shadowOf(step1).peekNextStartedActivity() != null);
		assertEquals("注册成功", toast());
		assertEquals(0, UserInfoUtils.getUser().data.getCustomerType());
		next(step1, RegisterStep2.class);
		// ... and the same name again is refused by the server: no login, the user stays on step 1
		UserInfoUtils.setUser(null);
		RegisterStep1 again = start(RegisterStep1.class);
		type(again, R.id.et_phone, "13712340000");
		type(again, R.id.et_psw, "123456");
		type(again, R.id.et_pwd_sure, "123456");
		type(again, R.id.et_check_code, code);
		again.findViewById(R.id.bt_register).performClick();
		waitFor(() -> "用户名已存在".equals(toast()));
		// One second of real time gives any background login the chance to start a screen or set a
		// user before the two null checks run.
		long settled = System.currentTimeMillis() + 1000; // time for a login the app should not send
		waitFor(() -> System.currentTimeMillis() > settled);
		assertNull(shadowOf(again).peekNextStartedActivity());
		assertNull(UserInfoUtils.getUser());
	}

	/**
	 * Step 2's field order and checks, for a user who is already logged in.
	 */
	@Test
	public void step2AsksForTheProvinceFirstAndChecksTheForm() {
		start(SplashActivity.class); // copies the places database, as on a first start
		LoginActivity login = start(LoginActivity.class);
		// A logged-in user must exist before step 2 opens. The home screen this login started is
		// taken off the queue so it is not later mistaken for a screen that step 2 started.
		logIn(login, "zhaoliu", "zhaoliu123");
		shadowOf(login).getNextStartedActivity(); // the home screen
		RegisterStep2 step2 = start(RegisterStep2.class);
		step2.findViewById(R.id.iv_get_shi).performClick();
		assertEquals("请先选择省份", toast());
		step2.findViewById(R.id.iv_get_district).performClick();
		assertEquals("请先选择城市", toast());
		assertNull(shadowOf(step2).peekNextStartedActivity());
		// The submit checks run in this order: name, phone, province, city, then the phone format.
		// Each toast appears only once the fields before it are filled.
		step2.findViewById(R.id.activity_reg2_button_submit).performClick();
		assertEquals("公司名称不能为空", toast());
		type(step2, R.id.activity_reg2_edit_name, "六福汽修");
		step2.findViewById(R.id.activity_reg2_button_submit).performClick();
		assertEquals("联系电话不能为空", toast());
		type(step2, R.id.activity_reg2_edit_tel, "020-81110003");
		step2.findViewById(R.id.activity_reg2_button_submit).performClick();
		assertEquals("省份不能为空", toast());
		step2.findViewById(R.id.iv_get_sheng).performClick();
		forResult(step2, SelectProvinceCityActivity.class, a -> tapRow(a, "广东省"));
		step2.findViewById(R.id.iv_get_district).performClick();
		assertEquals("请先选择城市", toast());
		step2.findViewById(R.id.activity_reg2_button_submit).performClick();
		assertEquals("地级市不能为空", toast());
		step2.findViewById(R.id.iv_get_shi).performClick();
		forResult(step2, SelectProvinceCityActivity.class, a -> tapRow(a, "广州市"));
		step2.findViewById(R.id.activity_reg2_button_submit).performClick();
		// A landline number passes the empty check but fails the mobile-number format check.
		assertEquals("请填写正确的手机号码", toast());
		// another province clears the city
		step2.findViewById(R.id.iv_get_sheng).performClick();
		forResult(step2, SelectProvinceCityActivity.class, a -> tapRow(a, "湖南省"));
		// Province and city are joined with a bar so the assertion shows the city as empty rather
		// than left over from before.
		assertEquals("湖南省|", text(step2, R.id.activity_reg2_edit_sheng) + "|" + text(step2, R.id.activity_reg2_edit_shi));
		step2.findViewById(R.id.iv_get_district).performClick();
		assertEquals("请先选择城市", toast());

		step2.findViewById(R.id.activity_reg2_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相机
		// The camera intent must carry an output URI pointing to a jpg file, which is where the
		// photo gets written.
		Intent camera = shadowOf(step2).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertTrue(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith(".jpg"));
	}
}
