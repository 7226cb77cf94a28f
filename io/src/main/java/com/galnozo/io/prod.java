package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class prod extends fstring
{

	public prod()
	{
		this ("prod", "Product Code");
	}
	
	public prod(String id)
	{
		this (id, "Product Code");
	}

	public prod(String id, String desc)
	{
		super (12, id, desc, 7);
		lookuptablesystem   = "com.galnozo." + "io";
		lookuptablefilecode = "iop";
		// This must come after both lookup assignments, and here it becomes com.galnozo.io.iop__vw.
		searchmodule        = lookuptablesystem + "." + lookuptablefilecode + "__vw";
	}
}
