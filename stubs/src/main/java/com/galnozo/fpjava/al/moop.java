// Stand-in for the framework's moop: the audit stamp of the record's modify operator.
package com.galnozo.fpjava.al;

public class moop extends field
{
	public moop(String id, String desc)
	{
		super(10, id);
	}
}
