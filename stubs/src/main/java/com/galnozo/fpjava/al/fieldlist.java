// Stand-in for the framework's fieldlist: fields in order, for a layout, a key or a file name.
package com.galnozo.fpjava.al;

public class fieldlist
{
	field[] fields;

	public fieldlist(field... fields)
	{
		this.fields = fields;
	}
}
