// Stand-in for the framework's fstring: a text field of a layout, or a constant file name part.
package com.galnozo.fpjava.al;

public class fstring extends field
{
	// a constant part of a file name, such as "IOH", ".TXT" or ":IO"
	public fstring(String text)
	{
		super(text.length(), text);
	}

	public fstring(int size, String id, String desc)
	{
		super(size, id);
	}

	// the flags are input options for the framework's screens
	public fstring(int size, String id, String desc, int flags)
	{
		super(size, id);
	}
}
