/*
 * Runs AdRequestThread against a local AdServer, reached through the JVM HTTP proxy properties. It
 * checks the message code the thread sends, the queue length, the cached .ad files, the stored
 * last position and the requests the server recorded. setUp empties the static AdQueue and swaps
 * in a handler that records messages instead of delivering them. Each request() therefore runs one
 * thread to completion and returns the first message's what. The codes checked are 200 for a
 * queued ad, 400 for a default page and 300 for a failure.
 */
package com.l.adlib_android;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRequestThreadTest {

	/**
	 * Holds copies of the messages the handler was asked to send, for the current request only.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	private final Context context = RuntimeEnvironment.getApplication();
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		// The queue is static and would carry over between tests; AdQueue has no clear method, so
		// reflection empties it.
		java.lang.reflect.Field queue = AdQueue.class.getDeclaredField("queue");
		queue.setAccessible(true);
		((List) queue.get(null)).clear();
		AdRequestThread.context = context;
		AdRequestThread.config = new AdConfig(1, 0.5, 30);
		AppInfo.appKey = "app1";
		// sendMessage, sendEmptyMessage and the delayed forms all go through sendMessageAtTime, so
		// this catches every send. Message.obtain(m) copies the message because the original may
		// be recycled.
		AdRequestThread.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message m, long uptimeMillis) {
				messages.add(Message.obtain(m));
				return true;
			}
		};
	}

	@After
	public void tearDown() {
		// Every test calls serve, so server is always set here.
		server.stop();
	}

	/** Starts the stand-in ad server, reached as the JVM's HTTP proxy. */
	private void serve(int... adIds) throws Exception {
		// Port 0 lets the system choose a free port, which getPort then reports.
		server = new AdServer(0, adIds);
		// With the proxy set, every http URL the library opens goes to this server whatever its
		// host name, and the server answers by path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	private int request() throws Exception {
		messages.clear();
		Thread t = new AdRequestThread();
		t.start();
		t.join();
		// join makes sure the thread has finished sending before the first message is read.
		return messages.get(0).what;
	}

	@Test
	public void queuesAdCachesBodyAndTakesItFromCacheNextTime() throws Exception {
		serve(7);
		// Five older files, 101.ad to 105.ad, are stamped 1 to 5 s so that their age order is
		// fixed.
		for (int i = 1; i <= 5; i++) { // older cached ads: all but the newest four go
			File f = new File(context.getFilesDir(), "10" + i + ".ad");
			f.createNewFile();
			f.setLastModified(i * 1000L);
		}
		assertEquals(200, request());
		assertEquals(1, AdQueue.getLength());
		String[] cached = context.getFilesDir().list();
		java.util.Arrays.sort(cached);
		// Only 101.ad, the oldest, was removed; the new body was written as 7.ad.
		assertArrayEquals(new String[] { "102.ad", "103.ad", "104.ad", "105.ad", "7.ad" }, cached);
		// The server numbers positions from 1, so lastPosition 0 gives position 1, stored as the
		// string "1".
		assertEquals("1", Util.getPreference(context, "lastposition"));
		assertTrue(server.requests.get(0).contains("appKey=app1"));

		assertEquals(200, request());
		assertEquals(2, AdQueue.getLength());
		// The first run made a GetAd2 request and an AdBody request; the second made only GetAd2,
		// because 7.ad was already cached.
		assertEquals(3, server.requests.size()); // the body came from the file
		// The stored position is posted back. With one ad, 1 % 1 = 0 selects ad 7 again.
		assertTrue(server.requests.get(2).contains("lastPosition=1"));

		// The third run adds a third ad with a fourth server request.
		request();
		assertEquals(200, request()); // three queued: at once, with no request
		assertEquals(3, AdQueue.getLength());
		assertEquals(4, server.requests.size());
	}

	@Test
	public void noAdGivesDefaultPage() throws Exception {
		serve();
		// With no ids, the server answers adId -2 and an HTML default page, which the thread
		// passes on with code 400 in obj.
		assertEquals(400, request());
		assertTrue(((String) messages.get(0).obj).contains("<html>"));
	}

	@Test
	public void badBodyOrNoServerFails() throws Exception {
		serve(9);
		// A cached body that cannot be parsed makes the request fail with 300 even while the
		// server is up.
		Util.writeFile(context, "9.ad", "not an ad");
		assertEquals(300, request());
		server.stop();
		// With the server stopped, the request fails with 300 as well, and nothing is queued.
		assertEquals(300, request());
		assertEquals(0, AdQueue.getLength());
	}

	@Test
	public void cpmFeeIsPostedToClickUrl() throws Exception {
		serve(7);
		request();
		// Reads back the body that the first request cached.
		List bodies = AdParser.parseBody(Util.readFile(context, "7.ad"));
		Thread t = new CpmFeeThread(AdParser.parseHead("{\"adId\":7}"), bodies);
		t.start();
		t.join();
		// The third recorded request is the fee call. Its click URL query and the buildFeeUri
		// parameters arrive as a POST body, with feeType 2.
		assertEquals("POST /Click ad=7&adId=7&feeType=2", server.requests.get(2));
	}
}
