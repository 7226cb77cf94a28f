/*
 * Text field of length 10; the three-argument constructor also sets a preferred HTTP control after
 * super.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

// A10
public class prnt extends fstring
{
	public prnt()
	{
		this ("prnt", "Print Destination");
	}
	
	public prnt(String id)
	{
		this (id, "Print Destination");
	}

	public prnt(String id, String desc)
	{
		super (10, id, desc);
		getfieldinfo().setPreferredHttpControl(0);		
	}


}
