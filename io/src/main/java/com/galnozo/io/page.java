/*
 * Text field of length 20; the fourth argument 16 is passed straight to fstring.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class page extends fstring
{
	public page()
	{
		this ("page", "Page Id");
	}	
	public page(String id)
	{
		this (id, "Page Id");
	}
	public page(String id, String desc)
	{
		super (20, id, desc, 16);
	}

}
