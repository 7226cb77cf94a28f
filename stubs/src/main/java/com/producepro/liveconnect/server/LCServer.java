// Stand-in for the LC server: answers the request containers that the checkout proxy sends over TCP,
// one JSON line a request, and echoes each request back as a passing reply.
package com.producepro.liveconnect.server;

import com.producepro.liveconnect.security.SecurityUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LCServer implements Runnable
{
	private final ServerSocket server;
	private final List<String> keyNames = new ArrayList<String>();
	private final Map<String, PKCS8EncodedKeySpec> serverKeys = new HashMap<String, PKCS8EncodedKeySpec>();
	private final Map<String, X509EncodedKeySpec> clientKeys = new HashMap<String, X509EncodedKeySpec>();

	// Port 0 takes a free port. With keys, keyPath holds serverKey.<name>.pem (the server's private
	// key) and clientKey_pub.<name>.pem (the client's public key) for each of the names "a|b|...",
	// the first preferred.
	public LCServer(int port, String keyPath, String names) throws Exception
	{
		if (names != null)
		{
			for (String name : names.split("\\|"))
			{
				serverKeys.put(name, (PKCS8EncodedKeySpec) SecurityUtil.readKey(keyPath + "/serverKey." + name + ".pem", SecurityUtil.KEY_PATTERN, null));
				clientKeys.put(name, (X509EncodedKeySpec) SecurityUtil.readKey(keyPath + "/clientKey_pub." + name + ".pem", SecurityUtil.PUB_KEY_PATTERN, null));
				keyNames.add(name);
			}
		}
		server = new ServerSocket(port);
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	public void start()
	{
		Thread t = new Thread(this, "LCServer " + getPort());
		t.setDaemon(true);
		t.start();
	}

	public void run()
	{
		while (!server.isClosed())
		{
			try
			{
				final Socket s = server.accept();
				new Thread(new Runnable()
				{
					public void run()
					{
						serve(s);
					}
				}).start();
			}
			catch (IOException e)
			{
			}
		}
	}

	private void serve(Socket s)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			String line;
			while ((line = in.readLine()) != null)
			{
				out.write(answer(line) + "\n");
				out.flush();
			}
			s.close();
		}
		catch (IOException e)
		{
		}
	}

	private String answer(String line)
	{
		try
		{
			JSONObject container = new JSONObject(line);
			if (!container.optBoolean("isEncrypted"))
				return reply(container.getJSONObject("originalRequest")).toString();
			String name = container.optString("key", keyNames.get(0));
			JSONObject request = new JSONObject(SecurityUtil.decrypt(container.getString("originalRequest"), clientKeys.get(name)));
			return SecurityUtil.encrypt(reply(request).toString(), serverKeys.get(name));
		}
		catch (Exception e)
		{
			return new JSONObject().put("response", "FAIL").put("responseMessage", e.toString()).toString();
		}
	}

	private JSONObject reply(JSONObject request)
	{
		String command = request.optString("command");
		if (command.equals("listSupportedFeatures"))
		{
			JSONObject features = new JSONObject().put("encryptedCom", !keyNames.isEmpty()).put("supportedKeys", new JSONArray(keyNames));
			return new JSONObject().put("response", "PASS").put("responseData", features);
		}
		return new JSONObject().put("responseFor", command).put("response", "PASS").put("responseData", request);
	}

	// LCServer <port> [<key path> <key names a|b|...>]
	public static void main(String[] args) throws Exception
	{
		LCServer lc = new LCServer(Integer.parseInt(args[0]), args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
		System.out.println("LC server stand-in listening on port " + lc.getPort() + (lc.keyNames.isEmpty() ? "" : " with keys " + lc.keyNames));
		lc.run();
	}
}
