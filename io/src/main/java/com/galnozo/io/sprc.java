/*
 * Numeric field fnumber(4,2), though ipl_fa and psw_fa build their sprc fields directly as
 * fnumber(3,2).
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fnumber;

public class sprc extends fnumber
{
	public sprc()
	{
		this ("sprc", "Suggested price");
	}
	public sprc(String id)
	{	
		this (id, "Suggested price");
	}
	public sprc(String id, String desc)
	{	
		super(4,2,id,desc);
	}


}
