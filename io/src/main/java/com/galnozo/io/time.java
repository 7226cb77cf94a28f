package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class time extends fstring
{
	public time()
	{
		this ("time", "Time (HHMMSS - MILITARY)");
	}
	public time(String id)
	{
		this (id, "Time (HHMMSS - MILITARY)");
	}

	public time(String id, String desc)
	{
		super (6, id, desc, 16);

		// Checks are passed to $edtime under the com.galnozo.io.custom. prefix. time6 has the same
		// length but no validator.
		setupValidater("$edtime", "com.galnozo.io."+"custom.",2);
	}



}
