/*
 * Text field of length 12, with the same fourth argument 16 as page.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class password extends fstring
{
	public password()
	{
		this ("password", "Password");
	}
	public password(String id)
	{
		this (id, "Password");
	}
	
	public password(String id, String desc)
	{
		super (12, id, desc, 16);
	}


}
