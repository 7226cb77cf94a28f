package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class unit extends fstring
{
	public unit()
	{
		this ("unit", "Unit of measure");
	}
	
	public unit(String id)
	{
		this (id, "Unit of measure");
	}

	public unit(String id, String desc)
	{
		super (2, id, desc, 16);
		lookuptablesystem   = "com.galnozo." + "io";
		lookuptablefilecode = "uom";
		// Must follow the lookup assignments, and it becomes com.galnozo.io.uom__vw. Upper case is
		// left to each owning file.
		searchmodule        = lookuptablesystem + "." + lookuptablefilecode + "__vw";
		info.setHelpMessage("'S' to search");
	}

}
