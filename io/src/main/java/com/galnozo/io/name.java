/*
 * Text field of length 30 with default id name and label Name.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class name extends fstring
{
	public name()
	{
		this ("name", "Name");
	}
	public name(String id)
	{
		this (id, "Name");
	}
	
	public name(String id, String desc)
	{
		super (30, id, desc);
	}


}
