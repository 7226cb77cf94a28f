// Stand-in for the framework's hhmm: a time field of hours and minutes.
package com.galnozo.fpjava.al;

public class hhmm extends field
{
	public hhmm(String id, String desc)
	{
		super(4, id);
	}
}
