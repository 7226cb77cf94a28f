/*
 * Six-character text field like time, but without its validator or fourth argument.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class time6 extends fstring
{
	public time6()
	{
		this ("time6", "Time");
	}
	public time6(String id)
	{	
		this (id, "Time");
	}
	public time6(String id, String desc)
	{	
		super (6, id, desc);
	}


}
