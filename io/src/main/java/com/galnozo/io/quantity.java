/*
 * Numeric field fnumber(6,0); qnty2 differs only in its second argument, 2.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fnumber;

// n6
public class quantity extends fnumber
{
	public quantity()
	{
		this ("quantity", "Quantity");
	}
	public quantity(String id)
	{
		this (id, "Quantity");
	}
	
	public quantity(String id, String desc)
	{
		super(6,0,id,desc);
	}


}
