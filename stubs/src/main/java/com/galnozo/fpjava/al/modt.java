// Stand-in for the framework's modt: the audit stamp of the record's modify date.
package com.galnozo.fpjava.al;

public class modt extends field
{
	public modt(String id, String desc)
	{
		super(8, id);
	}
}
