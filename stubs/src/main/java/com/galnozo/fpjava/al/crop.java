// Stand-in for the framework's crop: the audit stamp of the record's create operator.
package com.galnozo.fpjava.al;

public class crop extends field
{
	public crop(String id, String desc)
	{
		super(10, id);
	}
}
