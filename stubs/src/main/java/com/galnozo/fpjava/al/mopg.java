// Stand-in for the framework's mopg: the audit stamp of the record's modify program.
package com.galnozo.fpjava.al;

public class mopg extends field
{
	public mopg(String id, String desc)
	{
		super(10, id);
	}
}
