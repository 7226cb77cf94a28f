/*
 * Exercises the proxy's rate filter through TestProxy. X-Forwarded-For names the client, so one
 * local test can act as several clients. DosFilter holds a static instance, which a reflection
 * reset clears before each test, so each proxy builds a fresh filter from its own settings. The
 * tests cover blocking a client, the list and clearblock commands, and rereading settings after
 * they fail to load.
 */
package com.galnozo.io.checkout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.producepro.liveconnect.server.LCServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DosFilterTest {

	static final String CART = "{\"appId\":\"SHOP\",\"command\":\"cart.view\"}";

	// each test starts with no filter, as the servlet's first start would
	@BeforeEach
	void forgetTheFilter() throws Exception {
		// Reaches the private static field by name, so renaming it in DosFilter breaks these
		// tests.
		Field f = DosFilter.class.getDeclaredField("dosFilter");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	void clientOverTheLimitIsRefusedUntilCleared(@TempDir Path dir) throws Exception {
		LCServer lc = TestProxy.startLC(null, null);
		// ALERT_ONLY=N makes the filter refuse clients, not just report them; a limit of 1 request
		// in a one-second sample blocks a second request.
		String props = "DOSFILTER.ALERT_ONLY=N\nDOSFILTER.MAX_REQUESTS_PER_SECOND=1\nDOSFILTER.SAMPLE_PERIOD_PER_SECOND=1\n";
		try (TestProxy proxy = new TestProxy(dir, lc.getPort(), props)) {
			// Sent under a different client name, so it does not count against client-a.
			proxy.post(CART, "X-Forwarded-For", "warm-up");
			assertEquals(200, proxy.post(CART, "X-Forwarded-For", "client-a").status);
			// The second request within the same second goes over the limit of one, and the proxy
			// answers 429.
			assertEquals(429, proxy.post(CART, "X-Forwarded-For", "client-a").status);

			String list = "{\"appId\":\"dosfilter\",\"command\":\"list\"}";
			String clear = "{\"appId\":\"dosfilter\",\"command\":\"clearblock\",\"id\":\"client-a\"}";
			// only a client on the proxy's own machine manages the filter
			assertEquals("FAIL", new JSONObject(proxy.post(list, "X-Forwarded-For", "client-b").body).getString("response"));
			assertEquals("FAIL", new JSONObject(proxy.post(clear, "X-Forwarded-For", "client-c").body).getString("response"));
			// Without X-Forwarded-For the client is the local machine, so list is allowed and
			// shows client-a as blocked.
			JSONObject blocked = new JSONObject(proxy.post(list).body).getJSONObject("responseData");
			assertEquals("client-a", blocked.getJSONArray("blocked").getJSONObject(0).getString("id"));
			// After 1.5 s the sample period has passed, but client-a is still refused, so the
			// block outlasts the sample.
			Thread.sleep(1500);
			assertEquals(429, proxy.post(CART, "X-Forwarded-For", "client-a").status);

			assertEquals("ACKNOWLEDGED", new JSONObject(proxy.post(clear).body).getString("response"));
			// the block lapses a second after it is cleared
			Thread.sleep(1500);
			assertEquals(200, proxy.post(CART, "X-Forwarded-For", "client-a").status);
		}
	}

	@Test
	void settingsThatFailToLoadAreReadAgainLater(@TempDir Path dir) throws Exception {
		// A settings file that does not exist gives no instance.
		assertNull(DosFilter.getInstance(dir.resolve("missing.properties").toString(), null));

		LCServer lc = TestProxy.startLC(null, null);
		try (TestProxy proxy = new TestProxy(dir, lc.getPort(), "DOSFILTER.ALERT_ONLY=N\n")) {
			Path props = dir.resolve("checkout.properties");
			byte[] settings = Files.readAllBytes(props);
			Files.delete(props);
			// the next request is due to refresh the settings, and finds the file gone
			Field refreshed = DosFilter.class.getDeclaredField("lLastRefresh");
			refreshed.setAccessible(true);
			// getInstance with null arguments returns the current instance; a last-refresh time of
			// 0 makes the next request reload the settings.
			refreshed.setLong(DosFilter.getInstance(null, null), 0);
			// The settings file is gone during the reload, and the request still passes.
			assertEquals(200, proxy.post(CART, "X-Forwarded-For", "client-a").status);

			String limit = "DOSFILTER.MAX_REQUESTS_PER_SECOND=1\nDOSFILTER.SAMPLE_PERIOD_PER_SECOND=1\n";
			// ISO_8859_1 both ways keeps every byte of the old settings unchanged, and the new
			// limit lines are added at the end.
			Files.write(props, (new String(settings, StandardCharsets.ISO_8859_1) + limit).getBytes(StandardCharsets.ISO_8859_1));
			// The next reload picks up the limit, so client-b's first request passes and its
			// second within the second is refused.
			assertEquals(200, proxy.post(CART, "X-Forwarded-For", "client-b").status);
			assertEquals(429, proxy.post(CART, "X-Forwarded-For", "client-b").status);
		}
	}
}
