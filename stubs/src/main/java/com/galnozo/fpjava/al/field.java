// Stand-in for the framework's field: the base of every field and of every file name part.
package com.galnozo.fpjava.al;

public class field
{
	// the field's id and its size in the record
	String id;
	int size;

	protected fieldinfo info = new fieldinfo();

	// the file a value is looked up in, and the module that searches it
	protected String lookuptablesystem;
	protected String lookuptablefilecode;
	protected String searchmodule;

	// the validator as given, e.g. $edtime(com.galnozo.io.custom.,2)
	String validater;

	ALsession session;

	field(int size, String id)
	{
		this.size = size;
		this.id = id;
	}

	public fieldinfo getfieldinfo()
	{
		return info;
	}

	public void setupValidater(String name, String prefix, int mode)
	{
		validater = name + "(" + prefix + "," + mode + ")";
	}

	public void setSession(ALsession session)
	{
		this.session = session;
	}

	// the text this field gives as a part of a file name; a constant part's id is its text
	String text()
	{
		return id;
	}
}
