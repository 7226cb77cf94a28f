// Stand-in for pdno, the product number field of another system.
package com.producepro.pd;

import com.galnozo.fpjava.al.fstring;

public class pdno extends fstring
{
	public pdno(String id, String desc)
	{
		super(5, id, desc);
	}
}
