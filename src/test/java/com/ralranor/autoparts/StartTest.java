package com.ralranor.autoparts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralranor.autoparts.download.DownloadActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

public class StartTest extends AppTestCase {

	@Test
	public void firstStartCopiesTheDatabasesAndOpensTheDownloadScreen() {
		SplashActivity splash = start(SplashActivity.class);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		DownloadActivity download = next(splash, DownloadActivity.class);
		System.out.println(texts(download.getWindow().getDecorView()));
	}
}
