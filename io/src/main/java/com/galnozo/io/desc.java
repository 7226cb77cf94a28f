/*
 * An fstring field whose constructors all chain to the last one, which passes 60 to fstring.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class desc extends fstring {

	public desc() {

		this("desc", "Description");
	}

	public desc(String paramName) {

		this(paramName, "Description");
	}

	public desc(String paramName, String paramDescription) {

		super(60, paramName, paramDescription);
	}
}
