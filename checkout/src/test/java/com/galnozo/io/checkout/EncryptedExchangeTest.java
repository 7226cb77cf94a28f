/*
 * Checks that with keys configured the proxy encrypts what it sends to the server. A relay sits
 * between the proxy and a key-enabled test server and copies every byte going toward the server
 * into a buffer. The test expects the reply to come back readable, with the marker intact, while
 * the captured bytes contain "isEncrypted":true and not the marker.
 */
package com.galnozo.io.checkout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.producepro.liveconnect.server.LCServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncryptedExchangeTest {

	@Test
	void requestIsUnreadableOnTheWire(@TempDir Path dir) throws Exception {
		Path keys = Files.createDirectories(dir.resolve("keys"));
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		// Two 2048-bit RSA pairs, one for the client side and one for the server side, written as
		// PEM files.
		gen.initialize(2048);
		KeyPair client = gen.generateKeyPair();
		KeyPair server = gen.generateKeyPair();
		// Each file name is built from the key name k1, which matches KEY.NAMES in the proxy's
		// settings and the name passed to startLC.
		pem(keys.resolve("clientKey.k1.pem"), "PRIVATE KEY", client.getPrivate());
		pem(keys.resolve("clientKey_pub.k1.pem"), "PUBLIC KEY", client.getPublic());
		pem(keys.resolve("serverKey.k1.pem"), "PRIVATE KEY", server.getPrivate());
		pem(keys.resolve("serverKey_pub.k1.pem"), "PUBLIC KEY", server.getPublic());
		LCServer lc = TestProxy.startLC(keys.toString(), "k1");

		// a relay between the proxy and the server keeps what the proxy sends
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		try (ServerSocket relay = new ServerSocket(0)) {
			Thread t = new Thread(() -> {
				try {
					while (true) {
						Socket in = relay.accept();
						// Each connection the proxy makes gets its own connection to the real
						// server.
						Socket out = new Socket("localhost", lc.getPort());
						// Only the direction toward the server is recorded; the reply is passed
						// back without a copy.
						pipe(in, out, wire);
						pipe(out, in, null);
					}
				} catch (IOException e) {
				}
			});
			t.setDaemon(true);
			t.start();

			try (TestProxy proxy = new TestProxy(dir, relay.getLocalPort(), "KEY.PATH=" + keys + "\nKEY.NAMES=k1\n")) {
				String reply = proxy.post("{\"appId\":\"SHOP\",\"command\":\"cart.view\",\"note\":\"plain-marker\"}").body;
				assertEquals("plain-marker", new JSONObject(reply).getJSONObject("responseData").getString("note"));
				String sent;
				// Locks the same object the pipe threads lock while writing, so the text is not
				// read during a write.
				synchronized (wire) {
					sent = wire.toString("UTF-8");
				}
				assertTrue(sent.contains("\"isEncrypted\":true"), sent);
				assertFalse(sent.contains("plain-marker"), sent);
			}
		}
	}

	static void pem(Path file, String type, Key key) throws IOException {
		// The MIME encoder breaks the Base64 into lines of 64 characters ending in '\n', which is
		// the PEM layout.
		String body = Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(key.getEncoded());
		Files.write(file, ("-----BEGIN " + type + "-----\n" + body + "\n-----END " + type + "-----\n").getBytes(StandardCharsets.US_ASCII));
	}

	// copies from one socket to the other, and closes the other at the end
	static void pipe(Socket from, Socket to, ByteArrayOutputStream copy) {
		Thread t = new Thread(() -> {
			byte[] b = new byte[4096];
			// Closing these streams closes both sockets, so when one side ends the other side is
			// shut too.
			try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
				// Stops when read returns -1 at end of stream; the test n > 0 also ends the loop
				// on a read of 0.
				for (int n; (n = in.read(b)) > 0; ) {
					out.write(b, 0, n);
					if (copy != null) {
						synchronized (copy) {
							copy.write(b, 0, n);
						}
					}
				}
			} catch (IOException e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
