package com.ralranor.autoparts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralranor.autoparts.db.MyDBUtils;
import com.ralranor.autoparts.download.DownloadActivity;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTestCase {

	@Test
	public void a() {
		SplashActivity splash = start(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		DownloadActivity download = next(splash, DownloadActivity.class);
		System.out.println(texts(download.getWindow().getDecorView()));
		assertEquals(0, MyDBUtils.getInstance().getDownloaded(download).size());
		MyDBUtils.getInstance().openDB(download).getDatabase().execSQL("update tb_site set UPDATED='x' where SITE_ID=18");
		assertEquals(1, MyDBUtils.getInstance().getDownloaded(download).size());
	}

	@Test
	public void b() {
		a();
	}
}
