// Stand-in for the framework's crdt: the audit stamp of the record's create date.
package com.galnozo.fpjava.al;

public class crdt extends field
{
	public crdt(String id, String desc)
	{
		super(8, id);
	}
}
