/*
 * Drives TestActivity's download row against a video, through a Gate proxy that can stall the
 * server's answer after a set number of bytes. Cancelling deletes the partial file and resets the
 * row. Pausing keeps the percent, which a later start shows and resumes from. The resumed transfer
 * must send less than the whole file, and the result must match a direct fetch byte for byte.
 */
package com.ralranor.autoparts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.ralranor.autoparts.connectus.NeiceActivity;
import com.ralranor.autoparts.view.MyDownloadPrg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TestActivityTest extends AppTestCase {
	/**
	 * Where the row saves the video; cleared before each test so no earlier partial file is
	 * resumed.
	 */
	private static final File DIR = new File("/sdcard/dbfiles");
	private static final String VIDEO = "http://203.0.113.10:32812/resources/videos/minion_02.mp4";
	private Gate gate;
	private String serverPort;

	/** The download goes through the proxy setting, here a gate in front of the server stand-in. */
	@Before
	public void throughTheGate() throws IOException {
		File[] left = DIR.listFiles();
		for (int i = 0; left != null && i < left.length; i++) {
			left[i].delete();
		}
		gate = new Gate();
		serverPort = System.getProperty("http.proxyPort");
		// The old port is kept for the @After step, which restores it before closing the gate.
		System.setProperty("http.proxyPort", String.valueOf(gate.socket.getLocalPort()));
	}

	@After
	public void closeTheGate() throws IOException {
		System.setProperty("http.proxyPort", serverPort);
		gate.socket.close();
	}

	@Test
	public void theDownloadCancelsPausesAndResumesOnALaterStart() throws Exception {
		TestActivity screen = start(TestActivity.class);
		MyDownloadPrg row = screen.findViewById(R.id.my_download);
		// Answers stall after 1,100,000 bytes, so the row can reach 30% and be cancelled
		// mid-download.
		gate.hold(1100000);
		row.download.performClick();
		percentAtLeast(row, 30);
		row.cancel_down.performClick();
		// Lets the stalled copying thread go on, so it ends once its connection is dropped.
		gate.release();
		assertFalse(new File(DIR, "a1.mp4").exists());
		// After cancel the row shows its idle texts again.
		assertEquals(Arrays.asList("江西", "50M", "下载"), texts(row));

		gate.hold(1100000);
		row.download.performClick();
		int paused = percentAtLeast(row, 30);
		row.download_pause.performClick();
		gate.release();
		// A paused row shows 已暂停 and the percent it stopped at.
		assertEquals(Arrays.asList("江西", "50M", "已暂停", paused + "%"), texts(row));

		TestActivity later = start(TestActivity.class);
		MyDownloadPrg row2 = later.findViewById(R.id.my_download);
		// A new screen must restore the paused percent, hide the start button and offer continue.
		assertEquals(paused, percent(row2));
		assertEquals(View.GONE, row2.download.getVisibility());
		assertEquals(R.drawable.continue1, shadowOf(row2.download_pause.getDrawable()).getCreatedFromResId());
		long sentBefore = gate.sent();
		row2.download_pause.performClick();
		waitFor(() -> texts(row2).contains("下载完成"));
		assertEquals(100, percent(row2));
		// Answer bytes that passed the gate during the resume only.
		long resumed = gate.sent() - sentBefore;
		byte[] served;
		try (InputStream in = new URL(VIDEO).openStream()) {
			served = in.readAllBytes();
		}
		// Under the full size minus 500,000 bytes means the resume asked only for the remaining
		// bytes.
		assertTrue("only the rest was sent: " + resumed, resumed < served.length - 500000);
		assertArrayEquals(served, Files.readAllBytes(new File(DIR, "minion_02.mp4").toPath()));

		later.findViewById(R.id.chuangeUI).performClick();
		NeiceActivity neice = next(later, NeiceActivity.class);
		assertTrue(texts(neice.getWindow().getDecorView()).contains("内测版本，欢迎反馈使用中遇到的问题。"));
	}

	private static int percent(MyDownloadPrg row) {
		// A text such as 37% parses to 37.
		String text = ((TextView) row.findViewById(R.id.tv_item_download1_finish_pencent)).getText().toString();
		return Integer.parseInt(text.replace("%", ""));
	}

	private static int percentAtLeast(MyDownloadPrg row, int min) {
		waitFor(() -> percent(row) >= min);
		return percent(row);
	}

	/** A proxy to the server stand-in that can hold each answer after some bytes until released. */
	private static final class Gate extends Thread {
		/**
		 * Loopback only, any free port, backlog 50.
		 */
		final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		/**
		 * Answer bytes one connection may pass before it waits; Long.MAX_VALUE means no limit.
		 */
		private long open = Long.MAX_VALUE;
		/**
		 * Total answer bytes passed, read through sent().
		 */
		private long sent;

		Gate() throws IOException {
			// Daemon, so a gate still accepting never keeps the JVM alive.
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			try {
				while (true) {
					Socket client = socket.accept();
					// Each client connection gets its own upstream connection and two copying
					// threads, one per direction.
					Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
					pass(client, upstream, false);
					pass(upstream, client, true);
				}
			} catch (IOException closed) {
			}
		}

		/**
		 * answer is true only for the server-to-client direction, the only one that is held and
		 * counted.
		 */
		private void pass(Socket from, Socket to, boolean answer) {
			Thread t = new Thread(() -> {
				byte[] b = new byte[8192];
				long passed = 0;
				// Each thread closes both sockets when its copy ends, which makes the other
				// direction's read fail and end too.
				try (Socket f = from; Socket s = to) {
					InputStream in = from.getInputStream();
					for (int n; (n = in.read(b)) != -1; passed += n) {
						// Inside the lambda this is the Gate, so the lock is the one hold, release
						// and sent use.
						synchronized (this) {
							// Per connection: with open 1,100,000 and passed 1,097,000, an
							// 8192-byte chunk gives 1,105,192 > open, so it waits for release.
							while (answer && passed + n > open) {
								wait();
							}
							sent += answer ? n : 0;
						}
						// Written outside the lock, so a slow write never blocks hold or release.
						to.getOutputStream().write(b, 0, n);
					}
				} catch (Exception ended) {
				}
			});
			t.setDaemon(true);
			t.start();
		}

		synchronized void hold(long bytes) {
			open = bytes;
		}

		synchronized void release() {
			open = Long.MAX_VALUE;
			// Wakes every stalled thread; each then rechecks against the new limit.
			notifyAll();
		}

		synchronized long sent() {
			return sent;
		}
	}
}
