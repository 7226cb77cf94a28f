/*
 * Text field of length 8 with fourth argument 7, whose lookup table is file code ioh in the io
 * system.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class sono extends fstring
{
	public sono()
	{
		this ("sono", "Sales Order Number");	
	}
	
	public sono(String id)
	{
		this (id, "Sales Order Number");
	}
	public sono(String id, String desc)
	{
		super (8, id, desc, 7);
		lookuptablesystem   = "com.galnozo." + "io";
		lookuptablefilecode = "ioh";
	}

}
