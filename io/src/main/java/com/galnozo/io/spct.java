/*
 * Numeric field fnumber(2,3); psw_fa uses two of these, spct_0 and spct_1.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fnumber;

public class spct extends fnumber
{
	public spct()
	{
		this ("spct", "Suggested retail percent");
	}
	public spct(String id)
	{	
		this (id, "Suggested retail percent");
	}
	public spct(String id, String desc)
	{	
		super(2,3,id,desc);
	}


}
