/*
 * Numeric field fnumber(7,3); psw_fa uses it for both cost and ucst.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fnumber;

// n7.3
public class price extends fnumber
{
	public price()
	{
		this ("price", "Price");
	}
	public price(String id)
	{
		this (id, "Price");
	}
	
	public price(String id, String desc)
	{
		super(7,3,id,desc);
	}


}
