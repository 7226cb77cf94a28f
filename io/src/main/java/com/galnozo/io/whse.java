/*
 * Text field of length 2 with fourth argument 25, looked up in file code whm and showing
 * S-to-search help.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class whse extends fstring
{
	public whse()
	{
		this ("whse", "Warehouse");
	}
	
	public whse(String id)
	{
		this (id, "Warehouse");
	}

	public whse(String id, String desc)
	{
		super (2, id, desc, 25);
		lookuptablesystem   = "com.galnozo." + "io";
		lookuptablefilecode = "whm";
		// Must follow the lookup assignments, and it becomes com.galnozo.io.whm__vw.
		searchmodule        = lookuptablesystem + "." + lookuptablefilecode + "__vw";
		// This follows super, because the inherited info must exist before the help text is set.
		info.setHelpMessage("'S' to search");
	}
}
