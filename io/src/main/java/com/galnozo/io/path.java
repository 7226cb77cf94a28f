/*
 * Text field of length 300; every constructor chains to the three-argument form.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class path extends fstring
{
	public path()
	{
		this ("path", "File Path");
	}
	
	public path(String id)
	{
		this (id, "File Path");
	}
	
	public path(String id, String desc)
	{
		super (300, id, desc);
	}


}
