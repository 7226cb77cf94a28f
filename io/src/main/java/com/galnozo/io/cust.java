/*
 * An fstring field whose lookup uses file code icm, the same filecode icm_fa sets, and whose
 * search module is icm__vw.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class cust extends fstring {

	public cust() {

		this("cust", "Customer Code");
	}

	public cust(String paramName) {

		this(paramName, "Customer Code");
	}

	public cust(String paramName, String paramDescription) {

		super(6, paramName, paramDescription, 25);

		lookuptablesystem = "com.galnozo.io";
		lookuptablefilecode = "icm";

		searchmodule = "com.galnozo.io.icm__vw";
	}
}
