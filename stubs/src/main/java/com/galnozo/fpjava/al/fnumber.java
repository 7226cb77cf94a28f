// Stand-in for the framework's fnumber: a number field, sized by its integer digits and decimals.
package com.galnozo.fpjava.al;

public class fnumber extends field
{
	public fnumber(int digits, int decimals, String id, String desc)
	{
		super(digits + decimals, id);
	}
}
