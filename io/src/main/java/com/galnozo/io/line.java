/*
 * Numeric field fnumber(4,0) whose id defaults to line and label to Order Line.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fnumber;

public class line extends fnumber
{
	public line()
	{
		this ("line", "Order Line");
	}
	public line(String id)
	{
		this (id, "Order Line");
	}
	
	public line(String id, String desc)
	{
		super(4,0,id,desc);
	}


}
