/*
 * Checks the update check that UpdateReceiver runs on its ACTION broadcast: which installed
 * versions get the offer dialog, that a broadcast during a running check asks nothing, and that a
 * downloaded package that fails the check is deleted and never opened for installing. Every URL
 * the app resolves through the default ProxySelector is recorded in asked, so checks can count
 * version queries per installed version. The receiver's private static lock is read and reset by
 * reflection to tell when a check is running.
 */
package com.ralranor.autoparts.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ralranor.autoparts.AppTestCase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateReceiverTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();
	/** the URLs the app asked for, as the proxy setting saw them */
	private final List<String> asked = new CopyOnWriteArrayList<String>();
	private ProxySelector proxies;

	@Before
	public void recordRequests() throws Exception {
		// A new process has no check running; an update dialog left open by an earlier test holds the lock.
		lock().setBoolean(null, false);
		// The previous selector is kept so requests still reach the proxy the tests use and can be
		// restored afterwards.
		proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Recording only, then delegating, so routing is the same as without the wrapper.
				asked.add(uri.toString());
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				proxies.connectFailed(uri, sa, e);
			}
		});
	}

	@After
	public void restoreProxies() {
		// Without this the recording selector would stay in place for later tests.
		ProxySelector.setDefault(proxies);
	}

	@Test
	public void theHomePageOffersTheNewVersionAndAPackageNotSignedLikeTheAppIsNotInstalled() {
		// Picking the city opens the home page, which starts the first check with the installed
		// version 1.2.1.
		pickCity(18, "长沙市");
		AlertDialog offer = offered();
		assertEquals("版本更新提示", shadowOf(offer).getTitle());
		assertEquals("已有新版本：示例商店V1.3.0，是否更新？", shadowOf(offer).getMessage());
		assertEquals(1, checks("1.2.1"));

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button starts the download, shown in a progress dialog.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(ShadowDialog.getShownDialogs().contains(progress));
		assertEquals("正在下载更新...", shadowOf(progress).getMessage());
		waitFor(() -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The package is fetched by the affix id the offer carries, 9001.
		assertTrue(asked.stream().anyMatch(u -> u.endsWith("/affixDownload.do?affixId=9001")));
		// The download ran to 100 before the check failed, then the dialog closed and the saved
		// file was removed.
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		assertFalse(new File(app.getCacheDir(), "9001.apk").exists());
		// Every started activity is drained; none may be a view intent, which would open the
		// package for installing.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			assertNotEquals(Intent.ACTION_VIEW, started.getAction());
		}
	}

	@Test
	public void onlyANewerVersionNotDismissedIsOfferedOneCheckAtATime() throws Exception {
		// 1.3.0 equals the offered version and 1.4 is above it: each is asked about once, and no
		// dialog appears.
		for (String installed : new String[] { "1.3.0", "1.4" }) {
			install(installed);
			broadcast();
			waitFor(() -> !checking());
			assertEquals(1, checks(installed));
			assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		}

		install("1.2.1");
		broadcast();
		// The second broadcast comes while the first check holds the lock, so only one query is
		// made.
		broadcast();
		AlertDialog offer = offered();
		assertEquals(1, checks("1.2.1"));
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		broadcast();
		waitFor(() -> !checking());
		// Dismissing does not stop later checks: the next broadcast asks again but no new dialog
		// shows, leaving only the dismissed offer in the shown list.
		assertEquals(2, checks("1.2.1"));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	/** the update dialog once it shows (the download screen's progress dialogs are alert dialogs too) */
	private static AlertDialog offered() {
		waitFor(() -> offer() != null);
		return offer();
	}

	private static AlertDialog offer() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it is excluded; isShowing skips an offer that
			// was already dismissed.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** the update checks asked for with that installed version */
	private long checks(String installed) {
		// The version ends the URL, so each version's queries are counted apart.
		return asked.stream().filter(u -> u.endsWith("/queryAppVersion.do?appVersion=" + installed)).count();
	}

	private void install(String versionName) {
		// The app reads its installed version from this package info, so changing it here changes
		// what the next check sends.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
	}

	/** what the home page, the tabs, the return from the background and the network coming back send */
	private void broadcast() {
		app.sendBroadcast(new Intent(UpdateReceiver.ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean checking() {
		try {
			// The field is static, so the object argument is null.
			return lock().getBoolean(null);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field lock() {
		try {
			Field lock = UpdateReceiver.class.getDeclaredField("lock");
			// The field is private, so reflection needs access turned on first.
			lock.setAccessible(true);
			return lock;
		} catch (NoSuchFieldException e) {
			throw new AssertionError(e);
		}
	}
}
