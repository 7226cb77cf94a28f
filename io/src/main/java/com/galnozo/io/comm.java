/*
 * An fstring field whose constructors all chain to the last one, which passes 12, the name and the
 * description to fstring.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class comm extends fstring {

	public comm() {

		this("comm", "Commodity");
	}

	public comm(String paramName) {

		this(paramName, "Commodity");
	}

	public comm(String paramName, String paramDescription) {

		super(12, paramName, paramDescription);
	}
}
