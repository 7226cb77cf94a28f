/*
 * Runs the checkout proxy servlet end to end over HTTP through TestProxy. Most tests use one test
 * server started once for the class; some use a small fake socket server when they need a fixed
 * reply or a dropped connection. Most tests read what the proxy forwarded from responseData in the
 * reply: fields taken from headers, setsys under lc_options, and the client address under
 * lcRequestMetadata. Other tests cover sessions, legacy form input, CORS preflight, required
 * HTTPS, test data files, reply metadata, error replies and the sweepers that delete old files.
 * Each proxy works in its own temp directory, so cache and log files from different tests never
 * mix.
 */
package com.galnozo.io.checkout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galnozo.io.checkout.TestProxy.Reply;
import com.producepro.liveconnect.server.LCServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CheckoutProxyServletTest {

	/**
	 * The content type of legacy form posts, which the proxy turns into JSON.
	 */
	static final String FORM = "application/x-www-form-urlencoded";
	static LCServer lc;

	@BeforeAll
	static void startServer() throws Exception {
		// Shared by every test in the class; each proxy is pointed at it through lc.getPort().
		lc = TestProxy.startLC(null, null);
	}

	static JSONObject request(String command) {
		return new JSONObject().put("appId", "SHOP").put("command", command);
	}

	static String base64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * File.list gives names in no set order, so they are sorted. When names share a prefix,
	 * "request" sorts before "response" because 'q' comes before 's'.
	 */
	static String[] files(Path dir) {
		String[] names = dir.toFile().list();
		Arrays.sort(names);
		return names;
	}

	@Test
	void jsonRequestIsProxied(@TempDir Path dir) throws Exception {
		try (TestProxy proxy = new TestProxy(dir, lc.getPort(), "")) {
			// The body holds only items; appId, command and system arrive as PPRO headers and are
			// expected back as fields of the forwarded JSON.
			Reply r = proxy.post("{\"items\":[1,2]}", "PPRO-APPID", "SHOP", "PPRO-COMMAND", "cart.view", "PPRO-SYSTEM", "TEST/realm");
			JSONObject reply = new JSONObject(r.body);
			assertEquals("PASS", reply.getString("response"));
			assertEquals("3.00.02", reply.getString("proxyVersion"));
			JSONObject received = reply.getJSONObject("responseData");
			assertEquals("SHOP", received.getString("appId"));
			assertEquals("cart.view", received.getString("command"));
			assertEquals("TEST/realm", received.getJSONObject("lc_options").getString("setsys"));
			assertNotNull(received.getJSONObject("lcRequestMetadata").getString("ip"));
			// One exchange is expected to leave exactly two cache files, a request and a response,
			// each named after the command.
			String[] saved = files(dir.resolve("cache"));
			assertEquals(2, saved.length);
			assertTrue(saved[0].endsWith("-cart.view.request.json") && saved[1].endsWith("-cart.view.response.json"), Arrays.toString(saved));

			// A system name containing a semicolon is refused with a FAIL reply in the JSON body
			// rather than an HTTP error.
			r = proxy.post(request("cart.view").toString(), "PPRO-SYSTEM", "bad;system");
			assertEquals("FAIL", new JSONObject(r.body).getString("response"));
		}
	}

	@Test
	void clientAddressIsTakenFromTrustedProxiesOnly(@TempDir Path dir) throws Exception {
		String cart = request("cart.view").toString();
		try (TestProxy proxy = new TestProxy(dir.resolve("local"), lc.getPort(), "")) {
			// With no trusted proxies set, the expected client is the last address in
			// X-Forwarded-For, here the second of the two.
			Reply r = proxy.post(cart, "X-Forwarded-For", "192.0.2.7, 198.51.100.4");
			assertEquals("198.51.100.4", new JSONObject(r.body).getJSONObject("responseData").getJSONObject("lcRequestMetadata").getString("ip"));
		}
		// A trusted proxy is listed, but the connection comes from the local test client, so the
		// header is ignored and the loopback address is expected.
		try (TestProxy proxy = new TestProxy(dir.resolve("remote"), lc.getPort(), "REQUEST.TRUSTED_PROXIES=192.0.2.1\n")) {
			Reply r = proxy.post(cart, "X-Forwarded-For", "198.51.100.4");
			assertEquals("127.0.0.1", new JSONObject(r.body).getJSONObject("responseData").getJSONObject("lcRequestMetadata").getString("ip"));
		}
	}

	@Test
	void logoutEndsTheSession(@TempDir Path dir) throws Exception {
		try (TestProxy proxy = new TestProxy(dir, lc.getPort(), "")) {
			// Keeps only the name=value part of the cookie, dropping the attributes after the
			// first semicolon, so it can be sent back as a Cookie header.
			String cookie = proxy.post(request("cart.view").toString()).header("Set-Cookie").split(";")[0];
			// No Set-Cookie on the second request shows that the existing session was reused.
			assertNull(proxy.post(request("cart.view").toString(), "Cookie", cookie).header("Set-Cookie"));
			proxy.post(request("operator.logout").toString(), "Cookie", cookie);
			// A new Set-Cookie after operator.logout shows that the old session no longer exists.
			assertNotNull(proxy.post(request("cart.view").toString(), "Cookie", cookie).header("Set-Cookie"));
		}
	}

	@Test
	void legacyFormRequestIsConvertedToJson(@TempDir Path dir) throws Exception {
		try (TestProxy proxy = new TestProxy(dir, lc.getPort(), "")) {
			// Each form field is expected to become a JSON field of the same name, with values
			// kept as strings, so qty arrives as "2".
			JSONObject received = new JSONObject(proxy.send("POST", FORM, "command=cart.add&appId=SHOP&qty=2").body).getJSONObject("responseData");
			assertEquals("cart.add", received.getString("command"));
			assertEquals("2", received.getString("qty"));

			// The state field carries a whole request as Base64 JSON. It is URL-encoded because
			// Base64 can contain '+', '/' and '='.
			String state = base64("{\"command\":\"cart.view\",\"appId\":\"SHOP\",\"setsys\":\"TEST\"}");
			received = new JSONObject(proxy.send("POST", FORM, "state=" + URLEncoder.encode(state, "UTF-8")).body).getJSONObject("responseData");
			assertEquals("cart.view", received.getString("command"));
			assertEquals("TEST", received.getJSONObject("lc_options").getString("setsys"));

			// A form with neither command nor state cannot be turned into a request, and the proxy
			// answers with HTTP 400.
			assertEquals(400, proxy.send("POST", FORM, "qty=2").status);
		}
	}

	@Test
	void corsPreflightFollowsTheAllowedOrigins(@TempDir Path dir) throws Exception {
		// Name, value pairs for send: a preflight from one origin asking to POST with the
		// PPRO-APPID header.
		String[] preflight = {"Origin", "https://shop.example", "Access-Control-Request-Method", "POST", "Access-Control-Request-Headers", "PPRO-APPID"};
		// With default settings, any origin is echoed back without the credentials header, and the
		// requested headers are allowed.
		try (TestProxy all = new TestProxy(dir.resolve("all"), lc.getPort(), "")) {
			Reply r = all.send("OPTIONS", null, null, preflight);
			assertEquals(202, r.status);
			assertEquals("https://shop.example", r.header("Access-Control-Allow-Origin"));
			assertNull(r.header("Access-Control-Allow-Credentials"));
			assertEquals("PPRO-APPID", r.header("Access-Control-Allow-Headers"));
			assertNotNull(r.header("Access-Control-Allow-Methods"));
		}
		// With CORS enabled and a list of origins, a listed origin gets credentials allowed, and
		// an unlisted origin gets 403.
		try (TestProxy listed = new TestProxy(dir.resolve("listed"), lc.getPort(), "CORS.ENABLED=Y\nCORS.ORIGIN=https://other.example,https://shop.example\n")) {
			Reply r = listed.send("OPTIONS", null, null, preflight);
			assertEquals(202, r.status);
			assertEquals("true", r.header("Access-Control-Allow-Credentials"));
			assertEquals(403, listed.send("OPTIONS", null, null, "Origin", "https://evil.example", "Access-Control-Request-Method", "POST").status);
		}
		// With CORS switched off, even the preflight that passed above is refused.
		try (TestProxy off = new TestProxy(dir.resolve("off"), lc.getPort(), "CORS.ENABLED=N\n")) {
			assertEquals(403, off.send("OPTIONS", null, null, preflight).status);
		}
	}

	@Test
	void plainHttpIsRefusedWhenHttpsIsRequired(@TempDir Path dir) throws Exception {
		// The test connects over plain http, so with HTTPS.REQUIRED=Y the proxy answers an ERROR
		// JSON instead of forwarding.
		try (TestProxy proxy = new TestProxy(dir, lc.getPort(), "HTTPS.REQUIRED=Y\n")) {
			JSONObject reply = new JSONObject(proxy.post(request("cart.view").toString()).body);
			assertEquals("ERROR", reply.getString("response"));
			assertEquals("Requests must be transmitted via https.", reply.getString("responseMessage"));
		}
	}

	@Test
	void testDataFileAnswersInPlaceOfTheServer(@TempDir Path dir) throws Exception {
		Path data = Files.createDirectories(dir.resolve("data"));
		Files.write(data.resolve("cart.view.json"), "{\"response\":\"PASS\",\"responseFor\":\"cart.view\",\"responseData\":{\"items\":[\"from file\"]}}".getBytes(StandardCharsets.UTF_8));
		// The file name is the command plus ".json". The path is passed as an init parameter
		// ending in a slash.
		try (TestProxy proxy = new TestProxy(dir, lc.getPort(), "", "testDataPath", data + "/")) {
			JSONObject reply = new JSONObject(proxy.post(request("cart.view").toString()).body);
			assertEquals("from file", reply.getJSONObject("responseData").getJSONArray("items").getString(0));
			// a command without a file still goes to the server
			assertEquals("cart.add", new JSONObject(proxy.post(request("cart.add").toString()).body).getString("responseFor"));
		}
	}

	@Test
	void replyMetadataShapesTheHttpResponse(@TempDir Path dir) throws Exception {
		Path hosted = dir.resolve("hosted");
		// Hosted files are written under this path, and their links are built from this URL.
		try (TestProxy proxy = new TestProxy(dir, lc.getPort(), "HOSTED_FILE.PATH=" + hosted + "\nHOSTED_FILE.URL=http://localhost/files\n")) {
			// The request carries lcResponseMetadata, and the reply is expected to carry it back.
			// The proxy then applies it, so httpStatus sets the status and responseHeader adds
			// headers.
			JSONObject meta = new JSONObject().put("httpStatus", 201).put("responseHeader", new JSONObject().put("X-Order", "42"));
			Reply r = proxy.post(request("order.place").put("lcResponseMetadata", meta).toString());
			assertEquals(201, r.status);
			assertEquals("42", r.header("X-Order"));

			meta = new JSONObject().put("contentAttribute", "receipt").put("responseHeader", new JSONObject().put("Content-Type", "text/plain"));
			// contentAttribute names the reply field whose Base64 value becomes the raw HTTP body,
			// and the Content-Type comes from responseHeader.
			r = proxy.post(request("order.receipt").put("receipt", base64("Thank you")).put("lcResponseMetadata", meta).toString());
			assertEquals("Thank you", r.body);
			assertTrue(r.header("Content-Type").startsWith("text/plain"));

			JSONArray files = new JSONArray().put(new JSONObject().put("filename", "invoice.txt").put("content", base64("INV-1")));
			// hostedFilesAttribute names an array of files. Each entry's content is expected to be
			// saved under the hosted path and replaced by a url under the hosted URL, keeping the
			// file's extension.
			r = proxy.post(request("order.invoice").put("files", files).put("lcResponseMetadata", new JSONObject().put("hostedFilesAttribute", "files")).toString());
			String url = new JSONObject(r.body).getJSONObject("responseData").getJSONArray("files").getJSONObject(0).getString("url");
			assertTrue(url.startsWith("http://localhost/files/") && url.endsWith(".txt"), url);
			// The part after the last '/' in the url is the saved file's name inside the hosted
			// directory.
			assertEquals("INV-1", new String(Files.readAllBytes(hosted.resolve(url.substring(url.lastIndexOf('/') + 1))), StandardCharsets.UTF_8));
		}
	}

	// a server on a free port that answers each line with reply, or closes each connection at once when reply is null;
	// it serves connections side by side, as the servlet queries the server while a request's connection is open
	static ServerSocket fakeServer(String reply) throws IOException {
		// Port 0 lets the operating system pick a free port; callers read it back with
		// getLocalPort.
		ServerSocket server = new ServerSocket(0);
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					new Thread(() -> serve(s, reply)).start();
				} catch (IOException e) {
					return;
				}
			}
		});
		// As a daemon, the accept thread never keeps the JVM running after the tests end.
		t.setDaemon(true);
		t.start();
		return server;
	}

	static void serve(Socket s, String reply) {
		try (Socket c = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8);
			// Writes one reply line for each request line. When reply is null the loop never runs,
			// and try-with-resources closes the connection at once.
			while (reply != null && in.readLine() != null) {
				out.write(reply + "\n");
				out.flush();
			}
		} catch (IOException e) {
		}
	}

	@Test
	void shutdownReplyAsksTheClientToRetry(@TempDir Path dir) throws Exception {
		try (ServerSocket server = fakeServer("{\"response\":\"SHUTDOWN\"}");
				TestProxy proxy = new TestProxy(dir, server.getLocalPort(), "REQUEST.HEADERS=X-Shop-Id\n")) {
			Reply r = proxy.post(request("cart.view").toString(), "X-Shop-Id", "7");
			// A SHUTDOWN reply from the server is expected to become HTTP 503 with Retry-After of
			// 300, with the JSON kept as the body.
			assertEquals(503, r.status);
			assertEquals("300", r.header("Retry-After"));
			assertEquals("SHUTDOWN", new JSONObject(r.body).getString("response"));
		}
	}

	@Test
	void errorsAnswerTheErrorJson(@TempDir Path dir) throws Exception {
		// SAVE_MALFORMED_REQ.ENABLED makes the body that fails to parse land in the cache as an
		// -EXCEPTION.jse file. REQUEST.MAX_SIZE=1 is low enough that the request of over 2048
		// characters below is refused.
		try (TestProxy proxy = new TestProxy(dir, lc.getPort(), "SAVE_MALFORMED_REQ.ENABLED=Y\nREQUEST.MAX_SIZE=1\n")) {
			JSONObject reply = new JSONObject(proxy.post("{\"appId\":\"SHOP\",\"command\":").body);
			assertEquals("ERROR", reply.getString("response"));
			assertEquals("Failed to process request.  Request was malformed.", reply.getString("responseMessage"));
			assertTrue(files(dir.resolve("cache"))[0].endsWith("-EXCEPTION.jse"));

			// new char[2048] holds NUL characters, and replace turns them into 2048 'x'
			// characters.
			String big = request("cart.add").put("note", new String(new char[2048]).replace('\0', 'x')).toString();
			reply = new JSONObject(proxy.post(big).body);
			assertEquals("We're sorry, but this request exceeds the size limit.", reply.getString("responseMessage"));
		}
		// The fake server closes every connection, so LCconnection reads end of stream before the
		// end marker and throws "Socket read failed". The test expects that message in this
		// proxy's log.
		try (ServerSocket server = fakeServer(null); TestProxy cut = new TestProxy(dir.resolve("cut"), server.getLocalPort(), "")) {
			assertEquals("Failed to process request", new JSONObject(cut.post(request("cart.view").toString()).body).getString("responseMessage"));
			assertTrue(new String(Files.readAllBytes(dir.resolve("cut/proxy.log")), StandardCharsets.UTF_8).contains("Socket read failed"));
		}
	}

	@Test
	void sweepersDeleteOldFiles(@TempDir Path dir) throws Exception {
		Path cache = Files.createDirectories(dir.resolve("cache"));
		Path hosted = Files.createDirectories(dir.resolve("hosted"));
		// The old cache file is two days old (172800000 ms), and the old hosted file eleven
		// minutes old; new.json has the current time and must survive.
		long now = System.currentTimeMillis();
		File oldJson = touch(cache.resolve("old.json"), now - 2 * 24 * 3600 * 1000L);
		File newJson = touch(cache.resolve("new.json"), now);
		File oldHosted = touch(hosted.resolve("old.pdf"), now - 11 * 60 * 1000L);
		try (TestProxy proxy = new TestProxy(dir, lc.getPort(), "HOSTED_FILE.PATH=" + hosted + "\nHOSTED_FILE.URL=http://localhost/files\n")) {
			// Polls up to 50 times, 100 ms apart (about 5 seconds), and stops early once both old
			// files are gone.
			for (int i = 0; i < 50 && (oldJson.exists() || oldHosted.exists()); i++) {
				Thread.sleep(100);
			}
			assertFalse(oldJson.exists());
			assertFalse(oldHosted.exists());
			assertTrue(newJson.exists());
		}
	}

	/**
	 * Writes "{}" and backdates the file's modification time to the given time in milliseconds.
	 */
	static File touch(Path p, long time) throws IOException {
		File f = Files.write(p, new byte[] {'{', '}'}).toFile();
		f.setLastModified(time);
		return f;
	}
}
