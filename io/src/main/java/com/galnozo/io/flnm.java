/*
 * An fstring field whose constructors chain to the last one, which passes 50, the name and the
 * description to fstring.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class flnm extends fstring {

	public flnm() {

		this("flnm", "Filename");
	}

	public flnm(String paramName) {

		this(paramName, "Filename");
	}

	public flnm(String paramName, String paramDescription) {

		super(50, paramName, paramDescription);
	}
}
