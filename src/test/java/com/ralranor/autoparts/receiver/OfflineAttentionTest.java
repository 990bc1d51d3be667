/*
 * Checks that a seller-page visit made while the HTTP proxy points at a closed port is kept in the
 * local tb_attention_log table with upload_flag 0, and is sent later either when the home page
 * starts or when a connectivity broadcast arrives. The server's visit count for the seller, read
 * by visits, shows the upload happened; records reads the local table by flag. A further home
 * start and broadcast must send nothing again, so the counts stay put and both records end with
 * flag 1.
 */
package com.ralranor.autoparts.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.lidroid.xutils.db.sqlite.Selector;
import com.ralranor.autoparts.AppTestCase;
import com.ralranor.autoparts.R;
import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.home.HomeActivity;
import com.ralranor.autoparts.home.SellerHomeActivity;
import com.ralranor.autoparts.loging.LoginActivity;
import com.ralranor.autoparts.utils.UserInfoUtils;

import de.greenrobot.daoexample.tb_attention_log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OfflineAttentionTest extends AppTestCase {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void visitsMadeWhileTheServerIsUnreachableAreUploadedOnceWhenItIsBack() throws Exception {
		// A city must be picked before logging in; its id is what getLastStr later supplies as
		// lastStr.
		pickCity(18, "长沙市");
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_name)).setText("lixiang");
		((EditText) login.findViewById(R.id.et_password)).setText("lixiang123");
		login.findViewById(R.id.bt_loging).performClick();
		waitFor(() -> UserInfoUtils.getUser() != null);
		// Baseline counts, so the checks compare against one more visit rather than fixed numbers.
		int visits1 = visits(1), visits2 = visits(2);

		visitWhileTheServerIsUnreachable(1);
		start(HomeActivity.class);
		// Starting the home page sends the waiting record, leaving none with flag 0.
		waitFor(() -> records(0).isEmpty());
		assertEquals(visits1 + 1, visits(1));

		visitWhileTheServerIsUnreachable(2);
		// This time the connectivity broadcast alone sends the second record.
		networkBack();
		waitFor(() -> records(0).isEmpty());
		assertEquals(visits2 + 1, visits(2));

		// A second home start and broadcast find no unsent record, so neither count changes.
		start(HomeActivity.class);
		networkBack();
		assertEquals(visits1 + 1, visits(1));
		assertEquals(visits2 + 1, visits(2));
		// Both sent records stay in the table, now flagged 1, under the logged-in user's name.
		assertEquals(2, records(1).size());
		assertEquals("lixiang", records(1).get(0).user_name);
	}

	/** opens the seller's page, as the seller list does, with the proxy at a closed port */
	private void visitWhileTheServerIsUnreachable(int busiId) throws IOException {
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 gets a free port; closing the socket at once leaves a port where
		// connections are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		// The extras match the ones the seller list sends, so the page takes the same path it does
		// in the app.
		start(SellerHomeActivity.class, new Intent(app, SellerHomeActivity.class).putExtra("ishave", "1")
				.putExtra("lastStr", UserInfoUtils.getLastStr() + "").putExtra("busiId", busiId + "")
				.putExtra("yunfei_visibleFlag", 0));
		// The proxy is put back only after the visit is stored locally, so the upload attempt
		// surely met the closed port.
		waitFor(() -> records(0).size() == 1);
		System.setProperty("http.proxyPort", port);
	}

	private void networkBack() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The receiver runs on the main looper, so idling it makes the broadcast take effect
		// before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<tb_attention_log> records(int uploadFlag) {
		try {
			return MyDBUtils.getInstance().openDB(app)
					.findAll(Selector.from(tb_attention_log.class).where("upload_flag", "=", uploadFlag));
		} catch (Exception e) {
			// Database errors become assertion errors, so the method can be called inside waitFor
			// conditions without checked exceptions.
			throw new AssertionError(e);
		}
	}

	/** the seller's visit count on the server */
	private static int visits(int busiId) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://www.autoparts.example:8000/queryBusiInfo.do?busiId=" + busiId).openConnection();
		String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The count is read from the reData object's visit field of the JSON answer.
		return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("reData").get("visit").getAsInt();
	}
}
