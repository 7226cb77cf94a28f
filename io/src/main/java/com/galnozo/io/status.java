/*
 * One-character text field; this class does not check the O/P/R/S/V letters in its label.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

// A1

public class status extends fstring
{

	public status()
	{
		this ("status", "Status O/P/R/S/V");
	}
	
	public status(String id)
	{
		this (id, "Status O/P/R/S/V");
	}

	public status(String id, String desc)
	{
		super (1, id, desc);

	}
}
