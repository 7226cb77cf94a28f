package com.galnozo.io.checkout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.producepro.liveconnect.server.LCServer;

import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DosFilterTest {

	@Test
	void clientOverTheLimitIsRefusedUntilCleared(@TempDir Path dir) throws Exception {
		LCServer lc = TestProxy.startLC(null, null);
		String props = "DOSFILTER.ALERT_ONLY=N\nDOSFILTER.MAX_REQUESTS_PER_SECOND=1\nDOSFILTER.SAMPLE_PERIOD_PER_SECOND=1\n";
		try (TestProxy proxy = new TestProxy(dir, lc.getPort(), props)) {
			String cart = "{\"appId\":\"SHOP\",\"command\":\"cart.view\"}";
			proxy.post(cart, "X-Forwarded-For", "warm-up");
			assertEquals(200, proxy.post(cart, "X-Forwarded-For", "client-a").status);
			assertEquals(429, proxy.post(cart, "X-Forwarded-For", "client-a").status);

			JSONObject list = new JSONObject(proxy.post("{\"appId\":\"dosfilter\",\"command\":\"list\"}", "X-Forwarded-For", "admin-1").body);
			assertEquals("client-a", list.getJSONObject("responseData").getJSONArray("blocked").getJSONObject(0).getString("id"));

			String clear = "{\"appId\":\"dosfilter\",\"command\":\"clearblock\",\"id\":\"client-a\"}";
			assertEquals("ACKNOWLEDGED", new JSONObject(proxy.post(clear, "X-Forwarded-For", "admin-2").body).getString("response"));
			// the block lapses a second after it is cleared
			Thread.sleep(1500);
			assertEquals(200, proxy.post(cart, "X-Forwarded-For", "client-a").status);
		}
	}
}
