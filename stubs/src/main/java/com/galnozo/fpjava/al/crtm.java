// Stand-in for the framework's crtm: the audit stamp of the record's create time.
package com.galnozo.fpjava.al;

public class crtm extends field
{
	public crtm(String id, String desc)
	{
		super(6, id);
	}
}
