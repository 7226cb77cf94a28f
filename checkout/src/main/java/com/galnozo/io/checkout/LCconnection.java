package com.galnozo.io.checkout;

import com.galnozo.fpjava.DebugLogHandle;
import com.galnozo.fpjava.DebugLogToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpSession;

/**
 * Carries a request to the LC server over TCP: the connection is made when the object is created, the
 * text goes out followed by END_OF_MESSAGE and the reply is read back up to END_OF_MESSAGE. The handle
 * and token may be null.
 */
public class LCconnection {

	private String strServer;
	private int intPort;
	private String strSessionId;
	private DebugLogHandle dlh;
	private DebugLogToken dlt;
	private Socket socket;

	public LCconnection(String server, int port, String sessionId, HttpSession hsess, DebugLogHandle dlh, DebugLogToken dlt) throws IOException {
		strServer = server;
		intPort = port;
		strSessionId = sessionId;
		this.dlh = dlh;
		this.dlt = dlt;
		socket = new Socket(strServer, intPort);
	}

	public String processRequest(String request) throws IOException {
		String end = CheckoutProxyServlet.END_OF_MESSAGE;
		try {
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			out.write(request + end);
			out.flush();

			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			int c;
			while ((c = in.read()) != -1) {
				sb.append((char) c);
				if (sb.length() >= end.length() && sb.indexOf(end, sb.length() - end.length()) > -1) {
					if (dlh != null) {
						dlh.writeLog(-1, dlt, "Session " + strSessionId + " read " + sb.length() + " characters from " + strServer + ":" + intPort);
					}
					return sb.substring(0, sb.length() - end.length());
				}
			}
			throw new IOException("Socket read failed: " + strServer + ":" + intPort + " closed after " + sb.length() + " characters");
		} finally {
			close();
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
