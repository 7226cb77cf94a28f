/*
 * Numeric field fnumber(6,2), matching the n6.2 note above the class.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fnumber;

// n6.2
public class qnty2 extends fnumber
{
	public qnty2()
	{
		this ("qnty2", "Quantity");
	}
	public qnty2(String id)
	{
		this (id, "Quantity");
	}
	
	public qnty2(String id, String desc)
	{
		super(6,2,id,desc);
	}


}
