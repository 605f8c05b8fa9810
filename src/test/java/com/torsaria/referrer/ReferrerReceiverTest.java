/*
 * Sends INSTALL_REFERRER broadcasts to this app and checks what ReferrerReceiver stores in its
 * shared preferences, tells Unity, and posts to a local HTTP server. The server's address goes
 * into the manifest meta-data "referrer.url". The JDK's com.sun.net.httpserver handles requests on
 * its own threads and queues each one as "METHOD URI body", so tests wait for a post with a
 * timeout. A post that must not happen is checked by a one-second wait that comes up empty.
 */
package com.torsaria.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

	private final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
	private HttpServer server;
	private Application app;

	@Before
	public void setUp() throws IOException {
		// Port 0 picks a free port on loopback, and a backlog of 0 lets the system choose the
		// default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
						+ new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				// -1 means a response with no body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();

		app = RuntimeEnvironment.getApplication();
		// Granted for the whole application.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The URL is built from the address and port the server actually bound.
		setReferrerUrl("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/referrer");
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	// The game's manifest meta-data "referrer.url"; null leaves it out.
	private void setReferrerUrl(String url) {
		Bundle metaData = new Bundle();
		if (url != null) metaData.putString("referrer.url", url);
		// The whole meta-data bundle is replaced, so a null url leaves no key.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
	}

	private void broadcast(String referrer) {
		// setPackage keeps the broadcast to this app's own receiver.
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
		if (referrer != null) intent.putExtra("referrer", referrer);
		app.sendBroadcast(intent);
		// Idling lets the receiver run before the test reads anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences(ReferrerReceiver.SHARED_PREF_REFERRER, Context.MODE_PRIVATE);
	}

	@Test
	public void referrerIsStoredToldToUnityAndPostedOnce() throws InterruptedException {
		// Decoded, this is utm_source=3&utm_medium=x, so the source is 3.
		broadcast("utm_source%3D3%26utm_medium%3Dx");
		String post = posts.poll(10, TimeUnit.SECONDS);
		assertNotNull(post);
		// The post goes to /referrer with referrer_type=3 and a device_id that is not empty.
		assertTrue(post, post.matches("POST /referrer referrer_type=3&device_id=.+"));
		assertEquals("3", prefs().getString(ReferrerReceiver.KEY_SOURCE_TYPE_STRING, null));
		assertEquals(3, ReferrerReceiver.loadType());
		// The first Unity message goes to object "Install Referrer", method SaveType, with the
		// type.
		assertEquals("Install Referrer.SaveType(3)", ShadowLog.getLogsForTag("Unity").get(0).msg);

		broadcast("utm_source%3D4");
		assertNull(posts.poll(1, TimeUnit.SECONDS));
		assertEquals(4, ReferrerReceiver.loadType());
	}

	@Test
	public void referrerIsPostedWhenTheDeviceIdMayNotBeRead() throws InterruptedException {
		// Even when the phone state may not be read, the post is expected with a device_id that is
		// not empty.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		broadcast("utm_source%3D3");
		String post = posts.poll(10, TimeUnit.SECONDS);
		assertNotNull(post);
		assertTrue(post, post.matches("POST /referrer referrer_type=3&device_id=.+"));
		assertEquals(3, ReferrerReceiver.loadType());
	}

	@Test
	public void resetTypeForgetsTheType() {
		broadcast("utm_source%3D0");
		assertEquals(0, ReferrerReceiver.loadType());
		ReferrerReceiver.resetType();
		// A stored 0 loads as 0, and after resetType the load gives -1.
		assertEquals(-1, ReferrerReceiver.loadType());
	}

	@Test
	public void whatPostsNothing() throws InterruptedException {
		// A source that is not a number is stored, and only marks the referrer as sent.
		broadcast("utm_source%3Dads");
		assertEquals("ads", prefs().getString(ReferrerReceiver.KEY_SOURCE_TYPE_STRING, null));
		assertTrue(prefs().getBoolean(ReferrerReceiver.KEY_SOURCE_SENT_STATUS, false));
		// commit writes synchronously, so the next part starts from empty preferences.
		prefs().edit().clear().commit();

		// No referrer: only marks it as sent.
		broadcast(null);
		// The single entry is the sent flag.
		assertEquals(1, prefs().getAll().size());
		assertTrue(prefs().getBoolean(ReferrerReceiver.KEY_SOURCE_SENT_STATUS, false));
		prefs().edit().clear().commit();

		// No referrer.url: nothing is written.
		setReferrerUrl(null);
		broadcast("utm_source%3D3");
		assertEquals(0, prefs().getAll().size());
		// Without referrer.url nothing is stored and nothing is posted.
		assertNull(posts.poll(1, TimeUnit.SECONDS));
	}
}
