package com.ralranor.autoparts.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralranor.autoparts.AppTestCase;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.loging.LoginActivity;
import com.ralranor.autoparts.utils.UserInfoUtils;
import com.ralranor.autoparts.utils.XListView;

import stubserver.StubServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the personal-center tests share: logging in from a tab, and reading and driving the lists. */
abstract class CenterTestCase extends AppTestCase {

	/** Each test starts from the seeded server: the tests change what it holds. */
	@Before
	public void freshServer() throws Exception {
		// The tests change what the server holds, so each one starts a new seeded server. Port 0
		// takes any free port.
		server.stop();
		server = StubServer.start(0);
		// The app's requests go through the proxy port, so it must follow the new server.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	/** A new user picks a city, taps a tab that needs a login and logs in; the home screen after. */
	static HomeActivity login(String name, String pwd) {
		HomeActivity home = pickCity(18, "长沙市");
		click(home.findViewById(R.id.rb_mine));
		return signIn(next(home, LoginActivity.class), name, pwd);
	}

	/** Logs in on the login screen; the home screen it opens. */
	static HomeActivity signIn(LoginActivity login, String name, String pwd) {
		type(login, R.id.et_name, name);
		type(login, R.id.et_password, pwd);
		click(login.findViewById(R.id.bt_loging));
		// The home screen is started only after the login answer is stored.
		waitFor(() -> UserInfoUtils.getUser() != null);
		return next(login, HomeActivity.class);
	}

	static void click(View v) {
		v.performClick();
		// Runs what the tap posted on the main looper before the test reads any view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Static, so it is emptied after each test.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<>();

	/** Ends the screens open() started, as start() does for its own. */
	@After
	public void closeOpened() {
		for (ActivityController<?> c : opened) {
			// A screen has to be paused and stopped before it is destroyed.
			c.pause().stop().destroy();
		}
		opened.clear();
	}

	/** Like next(), but keeps the controller so that the test can pause and resume the screen. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		// Taking the intent removes it, so each started screen can be taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/**
	 * Starts the screen that the given one opened for a result, lets the user act on it, and hands
	 * its result back.
	 */
	static <T extends Activity> T forResult(Activity from, Class<T> cls, Consumer<T> act) {
		// Peek, not take: receiveResult looks the request up there to find its request code.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T screen = start(cls, intent);
		act.accept(screen);
		// A screen that does not finish gives no result to hand back.
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Taps the row of an adapter view whose texts hold the given text. */
	static void tapRow(ListView lv, String text) {
		// Adapter positions include the headers, and performItemClick expects that position.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (texts(v).contains(text)) {
				lv.performItemClick(v, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The data rows of a list (headers and footers left out). */
	static int count(ListView lv) {
		// The XListView header and footer are adapter items too.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(ListView lv, int i) {
		// The headers are skipped so that row 0 is the first data row.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/** The visible texts of each data row. */
	static List<List<String>> rows(ListView lv) {
		List<List<String>> out = new ArrayList<>();
		for (int i = 0; i < count(lv); i++) {
			out.add(texts(row(lv, i)));
		}
		return out;
	}

	/** The i-th text of each row. */
	static List<String> column(ListView lv, int i) {
		List<String> out = new ArrayList<>();
		for (List<String> r : rows(lv)) {
			out.add(r.get(i));
		}
		return out;
	}

	private static View footer(XListView lv) {
		ListAdapter a = lv.getAdapter();
		// The footer is the adapter's last item.
		return a.getView(a.getCount() - 1, null, lv);
	}

	static String footerText(XListView lv) {
		return ((TextView) footer(lv).findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
	}

	/** Taps the footer ("查看更多") and waits for the list to hold the given number of rows. */
	static void loadMore(XListView lv, int expected) {
		click(footer(lv).findViewById(R.id.xlistview_footer_content));
		waitFor(() -> count(lv) == expected);
	}

	/** Pulls the list down past its header and lets go; when the refresh ends the list holds the given number of rows. */
	static void pullToRefresh(XListView lv, int expected) {
		long t = SystemClock.uptimeMillis();
		// All four events share downTime t and are 50 ms apart, so the list takes them as one
		// gesture.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0)); // up to the top
		// Pulls the header well past the first move, so letting go starts a refresh.
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
		// The header is adapter item 0. Its hint reads "正在刷新..." until the refresh ends.
		TextView hint = lv.getAdapter().getView(0, null, lv).findViewById(R.id.xlistview_header_hint_textview);
		waitFor(() -> !"正在刷新...".equals(hint.getText().toString()));
		assertEquals(expected, count(lv));
	}

	/** What another device of a user sends to the server (form fields). */
	static String post(String path, String form) throws Exception {
		// Goes straight to the stub server, not through the app.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + path)
				.openConnection();
		// Having output makes it a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// For an error status getInputStream throws, so a failed call fails the test.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	static byte[] get(String path) throws Exception {
		return new URL("http://127.0.0.1:" + server.getPort() + "/" + path).openStream().readAllBytes();
	}
}
