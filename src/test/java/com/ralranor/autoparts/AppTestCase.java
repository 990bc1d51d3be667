package com.ralranor.autoparts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.daoexample.tb_site;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.download.DownloadActivity;
import com.ralranor.autoparts.download.NotDownloadedListAdapter;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.utils.UserInfoUtils;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in, which every plain-HTTP request
 * reaches through the JVM's proxy settings. Each test starts with no databases on the device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * The app's own databases directory, emptied and recreated before every test.
	 */
	private static final String DB_DIR = "/data/data/com.ralranor.autoparts/databases";
	protected static StubServer server;
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which getPort reports.
		server = StubServer.start(0);
		// JVM-wide settings: every test class in this JVM shares them until another class
		// overwrites them.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * A new install: no databases, nobody logged in, no city. The app's static state lives as long
	 * as the JVM, as it would live as long as the app's process.
	 */
	@Before
	public void clearDevice() {
		// Deleted and then recreated empty, so each database the app opens later starts as a new
		// file.
		delete(new File(DB_DIR));
		new File(DB_DIR).mkdirs();
		UserInfoUtils.setUser(null);
		UserInfoUtils.setToken(null);
		UserInfoUtils.setSelectCityData(null);
		UserInfoUtils.setLastStr(null);
		// A static flag outlives the activities, so it is reset by hand like the user data above.
		AutoPartsApplation.isLoginStart = false;
	}

	/** Ends the test's screens, as their process would end them; they stop listening to the app. */
	@After
	public void closeScreens() {
		for (ActivityController<?> c : started) {
			try {
				// Lifecycle order is required; a screen already finished or destroyed throws and
				// is skipped.
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished or destroyed
			}
		}
		// Cleared so the next test does not try to end these screens again.
		started.clear();
	}

	private static void delete(File f) {
		// listFiles gives null for a plain file or a missing directory, which ends the recursion;
		// delete results are ignored.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Runs the main looper until the condition holds, letting background requests finish. */
	protected static void waitFor(BooleanSupplier condition) {
		// A 60-second wall-clock limit; running out fails the test with an AssertionError.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// idle runs the tasks posted to the main thread, and the sleep gives background
			// threads time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		started.add(c);
		// Runs what onCreate and onResume posted before the activity is handed back.
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** The activity the given one started last, started for real. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// This consumes the intent, so a second call sees the following start or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
		}
		return start(expected, intent);
	}

	/**
	 * A new user's first start: Splash, then on the download screen the province's package is
	 * downloaded and merged, and the city is tapped. Returns the home screen that opens.
	 */
	protected static HomeActivity pickCity(int provinceId, String cityName) {
		SplashActivity splash = start(SplashActivity.class);
		// Advances the paused main looper's clock by two seconds, so Splash's delayed posts run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		DownloadActivity download = next(splash, DownloadActivity.class);
		downloadProvince(download, provinceId);
		ExpandableListView cities = download.findViewById(R.id.lv_place);
		ExpandableListAdapter adapter = cities.getExpandableListAdapter();
		// The list stays empty until the merged package's cities are loaded.
		waitFor(() -> adapter.getGroupCount() > 0);
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// A group has to be expanded for getFlatListPosition to give its child a flat
			// position.
			cities.expandGroup(g);
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (cityName.equals(((tb_site) adapter.getChild(g, c)).getSITE_NAME())) {
					cities.performItemClick(null,
							cities.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					return next(download, HomeActivity.class);
				}
			}
		}
		throw new AssertionError("no city " + cityName);
	}

	/** Taps start on the province's package row and waits until it is merged. */
	protected static void downloadProvince(DownloadActivity download, int provinceId) {
		ListView packages = download.findViewById(R.id.lv_download_places);
		NotDownloadedListAdapter rows = (NotDownloadedListAdapter) packages.getAdapter();
		// The rows fill in asynchronously; row returns -1 while the province is absent.
		waitFor(() -> row(rows, provinceId) >= 0);
		// A fresh view bound to that row, so the click acts on that package whatever the ListView
		// shows.
		rows.getView(row(rows, provinceId), null, packages).findViewById(R.id.download_tv).performClick();
		// Only a merged package counts as downloaded, not a finished file.
		waitFor(() -> MyDBUtils.getInstance().getDownloaded(download).stream()
				.anyMatch(p -> p.getSITE_ID() == provinceId));
	}

	private static int row(NotDownloadedListAdapter rows, int provinceId) {
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i).getSite_id() == provinceId) {
				return i;
			}
		}
		return -1;
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		// With no toast shown, this returns the text "null" instead of null.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** The texts of the visible TextViews (buttons included) under the view. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not visible hides its whole subtree, children included.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so the list holds only what a user can read.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
