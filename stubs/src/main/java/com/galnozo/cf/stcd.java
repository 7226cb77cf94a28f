// Stand-in for stcd, the state code field of another system.
package com.galnozo.cf;

import com.galnozo.fpjava.al.fstring;

public class stcd extends fstring
{
	public stcd(String id, String desc)
	{
		super(2, id, desc);
	}
}
