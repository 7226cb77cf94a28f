package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class svia extends fstring
{
	public svia()
	{
		this ("svia", "Shipped via");
	}

	public svia(String id)
	{
		this (id, "Shipped via");
	}

	public svia(String id, String desc)
	{
		super (10, id, desc, 16);
		lookuptablesystem   = "com.galnozo." + "io";
		lookuptablefilecode = "sva";
		// Built from the two lookup fields above, so it must follow them. Here it becomes
		// com.galnozo.io.sva__vw.
		searchmodule        = lookuptablesystem + "." + lookuptablefilecode + "__vw";
		info.setHelpMessage("(S)earch  (M)aintenance");
	}
}
