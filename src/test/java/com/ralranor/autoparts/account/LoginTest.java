/*
 * Drives the login screen under Robolectric through helpers of the account test base. A login with
 * auto-login checked saves the user name, user and token, so a fresh start through the splash
 * screen greets the same customer without any typing. Empty or wrong input is refused with a
 * toast, and nothing is started or stored. Each link on the screen starts its own intent. The
 * tests rely on static state in UserInfoUtils, which they clear by hand to imitate a process
 * restart.
 */
package com.ralranor.autoparts.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.ralranor.autoparts.R;
import com.ralranor.autoparts.SplashActivity;
import com.ralranor.autoparts.findpwd.FindPwdActivity;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.loging.LoginActivity;
import com.ralranor.autoparts.register.RegisterStep1;
import com.ralranor.autoparts.utils.SharedPreferencesObjectUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AccountTestCase {

	/**
	 * The whole path of a remembered login, from the home screen's login button to the next start
	 * of the app.
	 */
	@Test
	public void aCustomerLogsInIsGreetedAndIsKeptForTheNextStart() {
		HomeActivity home = pickCity(18, "长沙市");
		home.findViewById(R.id.iv_login).performClick();
		LoginActivity login = next(home, LoginActivity.class);
		((CheckBox) login.findViewById(R.id.ck_auto_login)).setChecked(true);
		logIn(login, "lixiang", "lixiang123");
		home = next(login, HomeActivity.class);
		assertTrue(texts(home.getWindow().getDecorView()).contains("lixiang您好!"));
		// The saved token is an array whose first entry is the header name, and it must equal the
		// copy in memory, so what is saved and what is used agree.
		String[] token = (String[]) SharedPreferencesObjectUtils.readObject(login, "token");
		assertEquals("Authorization", token[0]);
		assertArrayEquals(token, UserInfoUtils.getToken());

		// A second login screen comes up with the last user name already filled in.
		assertEquals("lixiang", text(start(LoginActivity.class), R.id.et_name));

		// the next start of the app: nothing in memory, the saved user and token are restored
		UserInfoUtils.setUser(null);
		UserInfoUtils.setToken(null);
		SplashActivity splash = start(SplashActivity.class);
		// The splash screen moves on only after a delay, so the main looper is advanced two
		// seconds of fake time before the home screen is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		home = next(splash, HomeActivity.class);
		assertTrue(texts(home.getWindow().getDecorView()).contains("lixiang您好!"));
		assertArrayEquals(token, UserInfoUtils.getToken());
	}

	@Test
	public void loginRefusesEmptyOrWrongInputAndStartsItsLinks() {
		LoginActivity login = start(LoginActivity.class);
		logIn(login, "lixiang", "");
		assertEquals("用户名和密码不能为空", toast());
		logIn(login, "lixiang", "lixiang12");
		assertEquals("用户名或密码错误", toast());
		// Neither refused attempt may start a screen or set a user in memory.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(UserInfoUtils.getUser());

		// a business account, auto-login unchecked: its name is kept, the user is not
		logIn(login, "dezhong", "dezhong123");
		// The start is checked by class name only, because this login leaves the screen in place
		// and the remaining links are tapped on it.
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("dezhong", SharedPreferencesObjectUtils.readObject(login, "lastUserName"));
		assertNull(SharedPreferencesObjectUtils.readObject(login, "user"));

		login.findViewById(R.id.tv_go_register).performClick();
		assertEquals(RegisterStep1.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.tv_forget_password).performClick();
		assertEquals(FindPwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.iv_loging_phone).performClick();
		Intent call = shadowOf(login).getNextStartedActivity();
		// Action and data are joined into one string, so a single assertion checks both parts of
		// the dial intent.
		assertEquals(Intent.ACTION_CALL + " tel:400-000-0000", call.getAction() + " " + call.getData());
		login.findViewById(R.id.iv_connect_qq).performClick();
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000&version=1",
				shadowOf(login).getNextStartedActivity().getData().toString());
		// With activity checking on, starting an intent that no installed activity resolves
		// throws, which leads the app to its not-installed toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes the QQ link
		login.findViewById(R.id.iv_connect_qq).performClick();
		assertEquals("你的手机没有安装QQ", toast());
	}
}
