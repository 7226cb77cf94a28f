// Stand-in for the framework's fdate: a date field of 8 places.
package com.galnozo.fpjava.al;

public class fdate extends field
{
	// every caller passes 0 for the size
	public fdate(int size, String id, String desc)
	{
		super(8, id);
	}
}
