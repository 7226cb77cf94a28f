// Stand-in for the framework's DebugLogHandle: writes a contributor's lines to its DebugLog.
package com.galnozo.fpjava;

public class DebugLogHandle
{
	private final DebugLog log;

	public DebugLogHandle(DebugLogContributor contributor, DebugLog log)
	{
		this.log = log;
		contributor.setDebugLogHandle(this);
	}

	public void registerContributor(DebugLogContributor contributor)
	{
		contributor.setDebugLogToken(new DebugLogToken(contributor));
	}

	// -1 info, -3 warning, -4 error, 0..n the contributor's event names.
	public void writeLog(int type, DebugLogToken token, String msg)
	{
		String level;
		if (type == -1)
			level = "INFO";
		else if (type == -3)
			level = "WARNING";
		else if (type == -4)
			level = "ERROR";
		else if (type >= 0 && token != null && type < token.contributor.getDebugLogEventNames().length)
			level = token.contributor.getDebugLogEventNames()[type];
		else
			level = "TYPE " + type;
		log.write(level, msg);
	}

	public void reportException(DebugLogToken token, Throwable t)
	{
		reportException(token, t, t.toString());
	}

	public void reportException(DebugLogToken token, Throwable t, String msg)
	{
		writeLog(-4, token, msg + "\n" + fpstringformat.getStackTrace(t));
	}

	public void captureStackTrace(int type, DebugLogToken token, String msg)
	{
		writeLog(type, token, msg + "\n" + fpstringformat.getStackTrace(new Throwable("Stack trace")));
	}
}
