// Stand-in for the framework's yn: a one-place Y/N field.
package com.galnozo.fpjava.al;

public class yn extends field
{
	public yn(String id, String desc)
	{
		super(1, id);
	}
}
