// Stand-in for the framework's motm: the audit stamp of the record's modify time.
package com.galnozo.fpjava.al;

public class motm extends field
{
	public motm(String id, String desc)
	{
		super(6, id);
	}
}
