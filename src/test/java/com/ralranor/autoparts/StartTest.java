package com.ralranor.autoparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.download.DownloadActivity;
import com.ralranor.autoparts.download.NotDownloadedListAdapter;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.notifier.IObserver;
import com.ralranor.autoparts.notifier.Notifier;
import com.ralranor.autoparts.utils.FileUtils;
import com.ralranor.autoparts.utils.JQUtils;
import com.ralranor.autoparts.utils.SharedPreferencesObjectUtils;
import com.ralranor.autoparts.utils.UserInfoUtils;

import de.greenrobot.daoexample.tb_site;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives a fresh install through the splash and download screens, where province packages are
 * listed, downloaded and merged into the local database, and a city is picked to reach home. Later
 * starts merge update packages of downloaded provinces. Network failures are made by pointing the
 * proxy at a port nothing listens on. The count helper reads merged tables directly.
 * Password-protected zips, the Notifier's observer list and the province picker are also checked.
 */
public class StartTest extends AppTestCase {

	/**
	 * On a fresh install the splash waits about two seconds of looper time before starting
	 * DownloadActivity; idleFor advances that clock, and next fails if any other screen was
	 * started.
	 */
	private static DownloadActivity openDownloadScreen() {
		SplashActivity splash = start(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next(splash, DownloadActivity.class);
	}

	/**
	 * Returns the first column of the first row, so it suits single-value queries such as count(*)
	 * or sum, which always return one row.
	 */
	private static int count(String sql) {
		try (Cursor c = MyDBUtils.getInstance().openDB(org.robolectric.RuntimeEnvironment.getApplication()).getDatabase().rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	/** The rows as the list binds them: a row's view is reused for another package. */
	@Test
	public void firstStartListsEveryProvinceAndDownloadsThemOnOneVisit() {
		DownloadActivity download = openDownloadScreen();
		ListView packages = download.findViewById(R.id.lv_download_places);
		// Both counts are needed: the adapter must hold two packages and the ListView must have
		// laid out two child views, because rows are taken with getChildAt below.
		waitFor(() -> packages.getAdapter().getCount() == 2 && packages.getChildCount() == 2);
		// Waits until no loading dialog is showing, so taps reach the row.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		// Province 18 must be listed first.
		assertEquals(18, ((NotDownloadedListAdapter) packages.getAdapter()).getItem(0).getSite_id());

		// 暂停, then ✕: 下载 starts again
		View row = packages.getChildAt(0);
		row.findViewById(R.id.download_tv).performClick();
		row.findViewById(R.id.pause_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the paused request has opened its partial file before ✕ deletes it
		waitFor(new File(FileUtils.getDBCachePath(download), "site_db_18.db")::exists);
		row.findViewById(R.id.cancel_iv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		row.findViewById(R.id.download_tv).performClick();
		// The pause button showing again means the row is back in its downloading state after the
		// restart.
		assertEquals(View.VISIBLE, row.findViewById(R.id.pause_btn).getVisibility());
		waitFor(() -> MyDBUtils.getInstance().getDownloaded(download).size() == 1);

		// the second province, in the finished row's view
		waitFor(() -> packages.getAdapter().getCount() == 1 && packages.getChildCount() == 1);
		View second = packages.getChildAt(0);
		assertEquals(View.VISIBLE, second.findViewById(R.id.download_tv).getVisibility());
		// The reused view must show the idle state of its new package, not the downloading state
		// it last had.
		assertEquals(View.GONE, second.findViewById(R.id.downloading_tv).getVisibility());
		second.findViewById(R.id.download_tv).performClick();
		waitFor(() -> MyDBUtils.getInstance().getDownloaded(download).size() == 2);
	}

	@Test
	public void aNewUserDownloadsAProvinceAndPicksACityThenStartsStraightAtHome() {
		HomeActivity home = pickCity(18, "长沙市");
		assertTrue(texts(home.getWindow().getDecorView()).contains("长沙市/切换省份"));
		assertEquals("长沙市", ((tb_site) SharedPreferencesObjectUtils.readObject(home, "city")).getSITE_NAME());
		assertEquals("18", UserInfoUtils.getLastStr());
		// Only the chosen province's table is filled: 10 rows for 18, while tb_busi_20 exists but
		// is empty.
		assertEquals(10, count("select count(*) from tb_busi_18"));
		assertEquals(0, count("select count(*) from tb_busi_20"));

		// the same after an update to 1.10.0, at its first start and the next
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "1.10.0";
		// After the versionName change, both the first start and the next must go from the splash
		// straight to HomeActivity.
		for (int i = 0; i < 2; i++) {
			SplashActivity splash = start(SplashActivity.class);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			next(splash, HomeActivity.class);
		}
	}

	@Test
	public void noCityChosenAndAFailedDownloadAreToldToTheUser() throws Exception {
		DownloadActivity download = openDownloadScreen();
		// Tapping this with no city chosen must give a toast.
		download.findViewById(R.id.tv_cancle_select_place).performClick();
		assertEquals("请选择一个城市", ShadowToast.getTextOfLatestToast());

		ListView packages = download.findViewById(R.id.lv_download_places);
		waitFor(() -> packages.getAdapter().getCount() == 2);
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 gets a free port; closing it leaves nothing listening, so the download's
		// connection through that proxy port is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		// A detached row view built straight from the adapter, so it is bound to position 0 only.
		View row = packages.getAdapter().getView(0, null, packages);
		row.findViewById(R.id.download_tv).performClick();
		waitFor(() -> "下载失败，请重新下载".equals(ShadowToast.getTextOfLatestToast()));
		// Restored before the next download so it can reach the server again.
		System.setProperty("http.proxyPort", port);
		assertEquals(View.VISIBLE, row.findViewById(R.id.download_tv).getVisibility());
		// A failed download must leave nothing merged and the start button visible again.
		assertTrue(MyDBUtils.getInstance().getDownloaded(download).isEmpty());

		// the row's view shows the other province while this one downloads: its bar stays empty
		row.findViewById(R.id.download_tv).performClick();
		// Rebinds the same view to position 1 while position 0 downloads; position 0's progress
		// must not reach it, so its percent stays 0%.
		packages.getAdapter().getView(1, row, packages);
		waitFor(() -> MyDBUtils.getInstance().getDownloaded(download).size() == 1);
		assertEquals("0%", ((TextView) row.findViewById(R.id.percent_tv)).getText().toString());
	}

	@Test
	public void aLaterStartMergesTheUpdatePackageOfADownloadedProvince() throws Exception {
		pickCity(18, "长沙市");
		// another user calls seller 1 meanwhile: the server's data for Hunan changes
		call(1);
		// CALLS of seller 1 in the merged data, read before the next start.
		String before = "select CALLS from tb_busi_extend where BUSI_ID = 1";
		int calls = count(before);

		SplashActivity splash = start(SplashActivity.class);
		// CALLS growing by one shows that the update package was downloaded and merged during this
		// start.
		waitFor(() -> count(before) == calls + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		next(splash, HomeActivity.class);
	}

	/** another user calls the seller: the server's data for its province changes */
	private static void call(int busiId) throws Exception {
		// Plain HTTP goes through the proxy properties set in AppTestCase, so this request reaches
		// the StubServer under that host name.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.autoparts.example:8000/busiAttention.do").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("userName=wangwu&busiId=" + busiId + "&attentionType=4&attentionTime=20261212120000").getBytes(StandardCharsets.UTF_8));
		}
		// The server must accept the call before the test relies on its data changing.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void anUpdatePackageThatFailsToDownloadLeavesTheNextOneToBeMerged() throws Exception {
		DownloadActivity download = openDownloadScreen();
		downloadProvince(download, 18);
		downloadProvince(download, 20);
		call(1);
		// One call on a seller in each downloaded province gives each province an update package.
		call(21);
		String calls = "select sum(CALLS) from tb_busi_extend where BUSI_ID in (1, 21)";
		int before = count(calls);
		// the first update package's download finds the network gone
		ProxySelector proxies = ProxySelector.getDefault();
		// Set by the first matching request, so only that one is routed to the closed port.
		AtomicBoolean failed = new AtomicBoolean();
		InetSocketAddress closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = new InetSocketAddress("127.0.0.1", s.getLocalPort());
		}
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// The first siteDataVersionDownload request gets the dead proxy; getAndSet makes
				// every later one, and every other URI, use the previous selector.
				return uri.toString().contains("siteDataVersionDownload") && !failed.getAndSet(true)
						? List.of(new Proxy(Proxy.Type.HTTP, closed)) : proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			start(SplashActivity.class);
			// The sum grows by exactly one: the package whose download failed is not merged, the
			// other one is.
			waitFor(() -> count(calls) == before + 1);
		} finally {
			// Restored in finally, because the default selector outlives this test.
			ProxySelector.setDefault(proxies);
		}
	}

	@Test
	public void anUpdatePackageOpensOnlyWithItsPassword() throws Exception {
		File dir = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "zip");
		dir.mkdirs();
		File db = new File(dir, "site_18.db");
		java.nio.file.Files.write(db.toPath(), new byte[] { 1, 2, 3 });
		ZipParameters p = new ZipParameters();
		p.setEncryptFiles(true);
		p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
		// Standard zip encryption with the password right around a 3-byte file.
		p.setPassword("right");
		ZipFile zip = new ZipFile(new File(dir, "site_18.zip"));
		zip.addFile(db, p);
		// Deleted so the only copy is the one inside the zip.
		db.delete();
		try {
			// A wrong password must make JQUtils.unzip throw ZipException; reaching the next line
			// fails the test.
			JQUtils.unzip(zip.getFile(), new File(dir, "wrong").getPath(), "wrong");
			throw new AssertionError("opened with a wrong password");
		} catch (ZipException expected) {
		}
		File[] files = JQUtils.unzip(zip.getFile(), new File(dir, "right").getPath(), "right");
		assertEquals(1, files.length);
		// The right password yields exactly the one entry with its 3 bytes.
		assertEquals(3, files[0].length());
	}

	/** an observer of the download screen's codes may stop observing when it is told */
	@Test
	public void anObserverThatStopsObservingWhenToldLetsTheNextOneBeTold() {
		List<String> told = new ArrayList<String>();
		IObserver once = new IObserver() {
			@Override
			public void notified(String code, Object more) {
				// Removing itself while notifyObserver is running must not make the next observer
				// skip its turn.
				Notifier.getInstance().removeObserver(this, code);
				told.add("once");
			}
		};
		IObserver next = (code, more) -> told.add("next");
		Notifier.getInstance().addObserver(once, "102");
		Notifier.getInstance().addObserver(next, "102");
		Notifier.getInstance().notifyObserver("102", null);
		// Notifier is a singleton kept for the whole JVM, so the test takes its remaining observer
		// off.
		Notifier.getInstance().removeObserver(next, "102");
		// Order matters: once is told first, then next.
		assertEquals(Arrays.asList("once", "next"), told);
	}

	@Test
	public void selectPaceOpensFromTheHomeRowAndSavesTheTappedCity() {
		HomeActivity home = pickCity(18, "长沙市");
		home.findViewById(R.id.ll_select_place).performClick();
		// Peeked and kept, since next consumes it, and receiveResult needs the original request.
		Intent open = shadowOf(home).peekNextStartedActivity();
		SelectPaceActivity select = next(home, SelectPaceActivity.class);
		select.findViewById(R.id.bt_submit_space).performClick();
		// Submitting with no province chosen must be refused with a toast.
		assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());

		ListView provinces = select.findViewById(R.id.lv_spaces);
		assertEquals(2, provinces.getAdapter().getCount());
		View hunan = provinces.getAdapter().getView(0, null, provinces);
		assertEquals("湖南省", ((TextView) hunan.findViewById(R.id.tv_space_dq)).getText().toString());
		GridView cities = hunan.findViewById(R.id.gv_space_cs);
		// Position 1 of Hunan's city grid.
		TextView zhuzhou = (TextView) cities.getAdapter().getView(1, null, cities);
		assertEquals("株洲市", zhuzhou.getText().toString());
		zhuzhou.performClick();
		select.findViewById(R.id.bt_submit_space).performClick();
		assertEquals("株洲市", UserInfoUtils.getSelectCityData().getSITE_NAME());
		// Saving the city also records its province, 18.
		assertEquals("18", UserInfoUtils.getLastStr());
		next(select, HomeActivity.class);
		// Even with a cancelled result, the original home screen must show the new city once the
		// looper runs.
		shadowOf(home).receiveResult(open, android.app.Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(home.getWindow().getDecorView()).contains("株洲市/切换省份"));
	}
}
