/*
 * Checks that a proxy which has already reached the server answers SHUTDOWN and mails an alert
 * once the server goes away. A fake server first answers PASS, and the test confirms no mail was
 * sent. Then it closes the listening socket, so the next connection is refused. The test expects
 * the SHUTDOWN reply with its message and one alert to the default recipient.
 */
package com.galnozo.io.checkout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerDownTest {

	@Test
	void serverStoppingUnderARunningProxyAnswersShutdownAndAlerts(@TempDir Path dir) throws Exception {
		GreenMail mail = new GreenMail(new ServerSetup(TestProxy.freePort(), "localhost", "smtp"));
		mail.start();
		try {
			ServerSocket server = CheckoutProxyServletTest.fakeServer("{\"response\":\"PASS\",\"responseFor\":\"cart.view\"}");
			// Only MAIL.PORT is overridden; the host and recipient come from TestProxy's defaults.
			try (TestProxy proxy = new TestProxy(dir, server.getLocalPort(), "MAIL.PORT=" + mail.getSmtp().getPort() + "\n")) {
				String request = CheckoutProxyServletTest.request("cart.view").toString();
				assertEquals("PASS", new JSONObject(proxy.post(request).body).getString("response"));
				assertEquals(0, mail.getReceivedMessages().length);

				// Closing the server socket ends the fake server's accept loop, so later
				// connections to its port are refused.
				server.close();
				JSONObject reply = new JSONObject(proxy.post(request).body);
				assertEquals("SHUTDOWN", reply.getString("response"));
				assertEquals("The system may be down for maintenance.", reply.getString("responseMessage"));
				assertTrue(mail.waitForIncomingEmail(10000, 1));
				assertEquals("ops@localhost", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
			}
		} finally {
			mail.stop();
		}
	}
}
