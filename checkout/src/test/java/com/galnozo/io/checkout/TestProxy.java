/*
 * Runs the checkout proxy servlet in an embedded Jetty at /checkout, with its settings file, cache
 * and log in the given directory. Requests go to it through HttpURLConnection. A test builds one
 * proxy, sends with post or send, reads the status, body and headers from Reply, and closes the
 * proxy to stop Jetty. startLC and freePort supply the test server and spare ports.
 */
package com.galnozo.io.checkout;

import com.producepro.liveconnect.server.LCServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The proxy servlet in an embedded Jetty, with its settings file, cache and log in a test directory.
 */
class TestProxy implements AutoCloseable {

	final Path dir;
	/**
	 * Port 0 makes Jetty pick a free port; the real port is read after start to build the URL.
	 */
	final Server jetty = new Server(0);
	final URL url;

	static LCServer startLC(String keyPath, String keyNames) throws Exception {
		LCServer lc = new LCServer(0, keyPath, keyNames);
		lc.start();
		return lc;
	}

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			// The socket closes on return, so the port is free again for the caller to use.
			return s.getLocalPort();
		}
	}

	// props are added after the defaults, which send alerts to a closed port; initParams are name, value pairs
	TestProxy(Path dir, int lcPort, String props, String... initParams) throws Exception {
		this.dir = Files.createDirectories(dir);
		// HTTPS is off by default, and alerts go to a port where nothing listens. Java Properties
		// keeps the last value of a repeated key, so props given by a test override these.
		String defaults = "HTTPS.REQUIRED=N\nMAIL.HOST=localhost\nMAIL.PORT=" + freePort()
				+ "\nMAIL.TO_ADDRESSES=ops@localhost\nMAIL.FROM_ADDRESS=proxy@localhost\nDOSFILTER.LOG_FILE=" + dir.resolve("dos.log") + "\n";
		// ISO_8859_1 is the encoding Properties.load uses for byte streams.
		Files.write(dir.resolve("checkout.properties"), (defaults + props).getBytes(StandardCharsets.ISO_8859_1));

		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ServletHolder holder = context.addServlet(CheckoutProxyServlet.class, "/checkout");
		// An init order makes Jetty start the servlet with the server, not at its first request.
		holder.setInitOrder(1);
		holder.setInitParameter("LCServer", "localhost");
		holder.setInitParameter("LCPort", "" + lcPort);
		holder.setInitParameter("propertiesFile", dir.resolve("checkout.properties").toString());
		holder.setInitParameter("CacheDirectory", dir.resolve("cache").toString());
		holder.setInitParameter("logfile", dir.resolve("proxy.log").toString());
		// Pairs are read two at a time, so an odd number of arguments throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < initParams.length; i += 2) {
			holder.setInitParameter(initParams[i], initParams[i + 1]);
		}
		jetty.setHandler(context);
		jetty.start();
		url = new URL("http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/checkout");
	}

	Reply post(String json, String... headers) throws IOException {
		return send("POST", "application/json", json, headers);
	}

	// headers are name, value pairs
	Reply send(String method, String contentType, String body, String... headers) throws IOException {
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod(method);
		if (contentType != null) {
			con.setRequestProperty("Content-Type", contentType);
		}
		for (int i = 0; i < headers.length; i += 2) {
			con.setRequestProperty(headers[i], headers[i + 1]);
		}
		// Output is enabled only when there is a body, so a preflight OPTIONS goes out without
		// one.
		if (body != null) {
			con.setDoOutput(true);
			try (OutputStream out = con.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		return new Reply(con);
	}

	public void close() throws Exception {
		jetty.stop();
	}

	static class Reply {
		final int status;
		final String body;
		final HttpURLConnection con;

		/**
		 * getResponseCode sends the request and waits for the reply, so status, headers and body
		 * belong to the same exchange.
		 */
		Reply(HttpURLConnection con) throws IOException {
			this.con = con;
			status = con.getResponseCode();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// For status 400 and above, getInputStream throws, so the error stream is read
			// instead; it can be null, and the loop then reads nothing.
			try (InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream()) {
				byte[] b = new byte[4096];
				for (int n; in != null && (n = in.read(b)) > 0; ) {
					buf.write(b, 0, n);
				}
			}
			body = buf.toString("UTF-8");
		}

		String header(String name) {
			return con.getHeaderField(name);
		}
	}
}
