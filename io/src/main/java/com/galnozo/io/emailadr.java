/*
 * An fstring field whose constructors chain to the last one, which passes 50; icm_fa and icn_fa
 * use it for their e-mail columns.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

public class emailadr extends fstring {

	public emailadr() {

		this("emailadr", "Email Address");
	}

	public emailadr(String paramName) {

		this(paramName, "Email Address");
	}

	public emailadr(String paramName, String paramDescription) {

		super(50, paramName, paramDescription);
	}
}
