/*
 * An fnumber field whose constructors all chain to the last one, which passes 8 and 2 to fnumber.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fnumber;

public class amnt extends fnumber {

	public amnt() {

		this("amnt", "Amount");
	}

	public amnt(String paramName) {

		this(paramName, "Amount");
	}

	public amnt(String paramName, String paramDescription) {

		super(8, 2, paramName, paramDescription);
	}
}
