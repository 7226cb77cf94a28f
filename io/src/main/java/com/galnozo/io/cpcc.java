/*
 * An fstring field tied to a lookup table and a search module, with its defaults supplied through
 * chained constructors.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class cpcc extends fstring {

	public cpcc() {

		this("cpcc", "Ad category code");
	}

	public cpcc(String paramName) {

		this(paramName, "Ad category code");
	}

	public cpcc(String paramName, String paramDescription) {

		super(2, paramName, paramDescription, 1);

		// These are set after super because Java requires the superclass constructor call to come
		// first.
		lookuptablesystem = "com.galnozo.io";
		lookuptablefilecode = "cpc";

		searchmodule = "com.galnozo.io.cpc__vw";
		
		info.setHelpMessage("'S' to search");
	}
}
