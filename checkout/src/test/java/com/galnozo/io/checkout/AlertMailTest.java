/*
 * Checks that a request which cannot be parsed makes the proxy send an alert mail. A GreenMail
 * SMTP server on a free port accepts mail for one user. The test encrypts that user's password
 * with Blowfish and writes it as hex into the proxy's settings, with the port and user name. It
 * then posts a cut-off JSON body and inspects the one message that arrives: its recipient, its
 * subject and its body.
 */
package com.galnozo.io.checkout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlertMailTest {

	@Test
	void errorSendsAnAlert(@TempDir Path dir) throws Exception {
		// The SMTP server gets a port of its own, separate from the one the proxy listens on.
		GreenMail mail = new GreenMail(new ServerSetup(TestProxy.freePort(), "localhost", "smtp"));
		mail.setUser("ops@localhost", "alerts", "s3cret");
		mail.start();
		try {
			// the mail password is kept Blowfish-encrypted, as hex, under the servlet's key
			Cipher c = Cipher.getInstance("Blowfish");
			// ENCRYPT_MODE with no mode or padding given takes the provider's defaults for
			// Blowfish, so the servlet has to decrypt with the same defaults.
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("BLOWFISH_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), "Blowfish"));
			StringBuilder password = new StringBuilder();
			// Each cipher byte becomes two lowercase hex digits, so a byte of value 10 is written
			// as "0a" and the string is twice the cipher length.
			for (byte b : c.doFinal("s3cret".getBytes(StandardCharsets.UTF_8))) {
				password.append(String.format("%02x", b));
			}
			// These lines come after TestProxy's defaults, so this MAIL.PORT overrides the default
			// port, where nothing listens, and alerts reach GreenMail.
			String props = "MAIL.PORT=" + mail.getSmtp().getPort() + "\nMAIL.UID=alerts\nMAIL.PASSWORD=" + password + "\n";
			try (TestProxy proxy = new TestProxy(dir, TestProxy.freePort(), props)) {
				// The body stops right after "command":, so it cannot be parsed, and that failure
				// is what raises the alert.
				proxy.post("{\"appId\":\"SHOP\",\"command\":");
				// Waits up to 10000 ms for one message, so the assertions below see mail that went
				// out after the HTTP reply.
				assertTrue(mail.waitForIncomingEmail(10000, 1));
				MimeMessage m = mail.getReceivedMessages()[0];
				assertEquals("ops@localhost", m.getAllRecipients()[0].toString());
				assertTrue(m.getSubject().startsWith("* Alert From"), m.getSubject());
				assertTrue(GreenMailUtil.getBody(m).contains("The offending content was"));
			}
		} finally {
			mail.stop();
		}
	}
}
