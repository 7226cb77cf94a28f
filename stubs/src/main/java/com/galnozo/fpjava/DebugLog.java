// Stand-in for the framework's DebugLog: one log a file name, to which lines are appended.
package com.galnozo.fpjava;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DebugLog
{
	private static final Map<String, DebugLog> logs = new HashMap<String, DebugLog>();

	private final String fileName;
	private final String label;
	private final SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private PrintWriter out;

	private DebugLog(String fileName, String label)
	{
		this.fileName = fileName;
		this.label = label;
	}

	public static synchronized DebugLog getDebugLog(String fileName, String label)
	{
		DebugLog dl = logs.get(fileName);
		if (dl == null)
		{
			dl = new DebugLog(fileName, label);
			logs.put(fileName, dl);
		}
		return dl;
	}

	// One line: time, label, level or event name, message.
	synchronized void write(String level, String msg)
	{
		try
		{
			if (out == null)
				out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName, true), StandardCharsets.UTF_8), true);
			out.println(stamp.format(new Date()) + " " + label + " " + level + " " + msg);
		}
		catch (IOException e)
		{
			System.err.println("Cannot write " + fileName + ": " + e + " - " + msg);
		}
	}
}
