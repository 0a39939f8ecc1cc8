package com.solrazo.yimei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.solrazo.yimei.bean.LoginInfo;
import com.solrazo.yimei.cart.CartFragment;
import com.solrazo.yimei.data.Data;
import com.solrazo.yimei.find.FindFragment;
import com.solrazo.yimei.home.HomeFragment;
import com.solrazo.yimei.mine.MineFragment;
import com.solrazo.yimei.store.StoreFragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import shopstub.ShopServer;

/**
 * Base of the job tests: the shop server stand-in runs in-process and the app reaches it as its
 * HTTP proxy; every test starts from the seeded shop and logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static ShopServer shop;

	@Before
	public void startShop() {
		if (shop == null) {
			shop = ShopServer.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(shop.port()));
		shop.reset();
		Data.info = null;
		freshTabs();
	}

	/** The tab fragments are static singletons: an earlier test's activity may still hold them. */
	public static void freshTabs() {
		ReflectionHelpers.setStaticField(HomeFragment.class, "hf", null);
		ReflectionHelpers.setStaticField(StoreFragment.class, "sf", null);
		ReflectionHelpers.setStaticField(FindFragment.class, "ff", null);
		ReflectionHelpers.setStaticField(CartFragment.class, "cf", null);
		ReflectionHelpers.setStaticField(MineFragment.class, "instance", null);
	}

	/** Runs the main looper until the condition holds (network answers arrive on worker threads). */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for a while, for answers that are expected to change nothing. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		idleUntil(() -> System.currentTimeMillis() >= end);
	}

	/** Runs step with the shop server out of reach (the proxy on a closed port), then reaches it again. */
	public static void offline(Runnable step) {
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(shop.port()));
		}
	}

	/** Logs in as the login screen does: Data.info holds the server's login answer. */
	public static LoginInfo login(String user) throws Exception {
		String json = post(Data.LoginUrl(), "user_name=" + user + "&password=123456");
		Data.info = new Gson().fromJson(json, LoginInfo.class);
		return Data.info;
	}

	/** A plain form POST to the shop server, for a test's setup or its check of the state. */
	public static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
