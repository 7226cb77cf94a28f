/*
 * An fdate field with no shorter constructors, so callers must always give a name and a
 * description.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.fdate;

public class date extends fdate {

	public date(String paramName, String paramDescription) {

		super(0, paramName, paramDescription);
	}
}
