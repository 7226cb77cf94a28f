/*
 * Numeric field fnumber(4,3) with default id pric, smaller than price.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fnumber;

public class pric extends fnumber
{
	public pric()
	{
		this ("pric", "Price");
	}
	public pric(String id)
	{
		this (id, "Price");
	}
	
	public pric(String id, String desc)
	{
		super(4,3,id,desc);
	}


}
