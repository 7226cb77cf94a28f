/*
 * Numeric field fnumber(2,0); both short constructors chain to the three-argument one, so every
 * instance gets that size.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fnumber;

public class mult extends fnumber
{
	public mult()
	{
		this ("mult", "Suggested retail price multiplier");
	}
	public mult(String id)
	{
		this (id, "Suggested retail price multiplier");
	}
	
	public mult(String id, String desc)
	{
		super(2,0,id,desc);
	}


}
