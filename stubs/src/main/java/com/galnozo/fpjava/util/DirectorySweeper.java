// Stand-in for the framework's DirectorySweeper: deletes the old files of a directory on a timer.
package com.galnozo.fpjava.util;

import com.galnozo.fpjava.DebugLogHandle;
import com.galnozo.fpjava.DebugLogToken;

import java.io.File;

public class DirectorySweeper implements Runnable
{
	private final File dir;
	private final int everySeconds;
	private final long maxAgeMillis;
	private final String extension;
	private DebugLogHandle dlh;
	private DebugLogToken dlt;

	public DirectorySweeper(String dir, int everySeconds, int maxAgeSeconds)
	{
		this(dir, everySeconds, maxAgeSeconds, false, null, null);
	}

	// Only files with the extension are swept when one is given. The flag and the last name are
	// taken as callers pass them and not used here.
	public DirectorySweeper(String dir, int everySeconds, int maxAgeSeconds, boolean flag, String extension, String name)
	{
		this.dir = new File(dir);
		this.everySeconds = everySeconds;
		this.maxAgeMillis = maxAgeSeconds * 1000L;
		this.extension = extension;
	}

	public void setDebugLogHandle(DebugLogHandle dlh)
	{
		this.dlh = dlh;
	}

	public void setDebugLogToken(DebugLogToken dlt)
	{
		this.dlt = dlt;
	}

	// Sweeps now and then every everySeconds, on a daemon thread.
	public void start()
	{
		Thread t = new Thread(this, "DirectorySweeper " + dir);
		t.setDaemon(true);
		t.start();
	}

	public void run()
	{
		try
		{
			while (true)
			{
				sweep();
				Thread.sleep(everySeconds * 1000L);
			}
		}
		catch (InterruptedException e)
		{
		}
	}

	private void sweep()
	{
		File[] files = dir.listFiles();
		if (files == null)
			return;
		long oldest = System.currentTimeMillis() - maxAgeMillis;
		for (File f : files)
		{
			if (f.isFile() && f.lastModified() < oldest && (extension == null || f.getName().endsWith("." + extension)) && f.delete() && dlh != null)
				dlh.writeLog(-1, dlt, "DirectorySweeper deleted " + f);
		}
	}
}
