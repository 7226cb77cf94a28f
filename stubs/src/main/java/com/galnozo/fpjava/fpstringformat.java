// Stand-in for the framework's fpstringformat: the text formatting that the checkout proxy calls.
package com.galnozo.fpjava;

import java.io.PrintWriter;
import java.io.StringWriter;

public class fpstringformat
{
	public static String getStackTrace(Throwable t)
	{
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
