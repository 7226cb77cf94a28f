// Stand-in for the framework's crpg: the audit stamp of the record's create program.
package com.galnozo.fpjava.al;

public class crpg extends field
{
	public crpg(String id, String desc)
	{
		super(10, id);
	}
}
