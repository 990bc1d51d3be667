/*
 * Checks app-wide behaviour under Robolectric: what is logged when the first screen opens, what an
 * uncaught exception on another thread does, and that a screen closed with back leaves the
 * application's private list of screens, which is read by reflection.
 */
package com.ralranor.autoparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.ralranor.autoparts.connectus.NeiceActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class AutoPartsApplationTest extends AppTestCase {

	@Test
	public void theAppRecordsItsOpeningAndEndsOnAnUncaughtException() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		// Exactly one PushService line is expected, naming SplashActivity.
		assertEquals("[default push callback: com.ralranor.autoparts.SplashActivity]", log("PushService").toString());
		assertTrue(log("AVAnalytics").get(0).startsWith("app opened: Intent { cmp=com.ralranor.autoparts/.SplashActivity"));

		// The exception escapes a plain thread, so it reaches the default uncaught handler; the
		// test expects it logged under UnCeHandler, the open screen finishing and the process
		// recorded as killed.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("broken");
		});
		worker.start();
		worker.join();
		List<ShadowLog.LogItem> caught = ShadowLog.getLogsForTag("UnCeHandler");
		assertEquals("broken", caught.get(0).throwable.getMessage());
		assertTrue(splash.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void aScreenClosedWithBackLeavesTheAppsListOfScreens() throws Exception {
		NeiceActivity screen = start(NeiceActivity.class);
		screen.onBackPressed();
		// Runs the destroy lifecycle now, not after the test, so the check below sees the list
		// after onDestroy.
		closeScreens();
		Field stack = AutoPartsApplation.class.getDeclaredField("activityStack");
		stack.setAccessible(true);
		assertFalse(((List<?>) stack.get(AutoPartsApplation.getInstance())).contains(screen));
	}

	private static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}
}
