/*
 * Covers resetting a password: FindPwdActivity takes a phone and the SMS code it is sent,
 * FindPwd2Activity takes the new password twice, and the user then logs in with it. The second
 * test shows which checks happen on the device before anything is sent, and that an unregistered
 * phone is refused only at the last step.
 */
package com.ralranor.autoparts.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralranor.autoparts.R;
import com.ralranor.autoparts.findpwd.FindPwd2Activity;
import com.ralranor.autoparts.findpwd.FindPwdActivity;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.loging.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FindPwdTest extends AccountTestCase {

	/**
	 * Types the phone, asks for a code and reads the code from the device log.
	 */
	private static String askCode(FindPwdActivity find, String phone) {
		type(find, R.id.activity_findpwd_text_tel, phone);
		find.findViewById(R.id.activity_findpwd_text_getcode).performClick();
		return smsCode(phone);
	}

	private static void newPassword(FindPwd2Activity find2, String pwd, String again) {
		type(find2, R.id.activity_findpwd2_text_newpwd, pwd);
		type(find2, R.id.activity_findpwd2_text_newpwd2, again);
		tap(find2, R.id.activity_findpwd2_text_go);
	}

	@Test
	public void aForgottenPasswordIsResetWithAnSmsCode() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.tv_forget_password).performClick();
		FindPwdActivity find = next(login, FindPwdActivity.class);
		assertEquals("忘记密码", text(find, R.id.tv_top_center));
		type(find, R.id.activity_findpwd_text_code, askCode(find, "13800000003"));
		// Asking for a code starts a 60-second countdown on the button.
		assertEquals("60秒后重发", text(find, R.id.activity_findpwd_text_getcode));
		tap(find, R.id.activity_findpwd_text_go);
		assertEquals("验证成功，进入下一步", toast());

		FindPwd2Activity find2 = next(find, FindPwd2Activity.class);
		assertEquals("重置密码", text(find2, R.id.tv_top_center));
		newPassword(find2, "liu6789", "liu6789");
		assertEquals("密码修改成功，请重新登录", toast());
		login = next(find2, LoginActivity.class);
		logIn(login, "zhaoliu", "zhaoliu123");
		// The old password must fail after the reset, and the new one must log in.
		assertEquals("用户名或密码错误", toast());
		logIn(login, "zhaoliu", "liu6789");
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongPhoneOrCodeIsRefusedAndTheNewPasswordIsCheckedBeforeItIsSent() {
		FindPwdActivity find = start(FindPwdActivity.class);
		// Ten digits is refused, and the field is cleared.
		type(find, R.id.activity_findpwd_text_tel, "1380000000");
		find.findViewById(R.id.activity_findpwd_text_getcode).performClick();
		assertEquals("电话号码不合法，请重新输入", toast());
		assertEquals("", text(find, R.id.activity_findpwd_text_tel));
		find.findViewById(R.id.activity_findpwd_text_go).performClick();
		assertEquals("验证码不能为空！", toast());

		// A code is sent even to an unregistered phone; registration is checked only when the new
		// password is sent.
		String code = askCode(find, "13700000009"); // a phone nobody registered
		assertFalse(find.findViewById(R.id.activity_findpwd_text_getcode).isEnabled());
		// 61 seconds of looper time let the 60-second countdown finish and re-enable the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", text(find, R.id.activity_findpwd_text_getcode));
		assertTrue(find.findViewById(R.id.activity_findpwd_text_getcode).isEnabled());
		// Picks a code that surely differs from the one sent.
		type(find, R.id.activity_findpwd_text_code, code.equals("000000") ? "000001" : "000000");
		tap(find, R.id.activity_findpwd_text_go);
		assertEquals("验证码不正确", toast());
		// A wrong code must not open the next step.
		assertNull(shadowOf(find).peekNextStartedActivity());
		type(find, R.id.activity_findpwd_text_code, code);
		tap(find, R.id.activity_findpwd_text_go);

		FindPwd2Activity find2 = next(find, FindPwd2Activity.class);
		// Counted so that the two local checks can be shown to open no dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		newPassword(find2, "12345", "12345");
		assertEquals("密码长度最短不能少于6位!", toast());
		newPassword(find2, "123456", "123465");
		assertEquals("两次输入密码不一致!", toast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // nothing sent
		newPassword(find2, "123456", "123456");
		// Only the server refuses the unregistered phone, and the screen stays open.
		assertEquals("该手机号未注册", toast());
		assertNull(shadowOf(find2).peekNextStartedActivity());
	}
}
