// Stand-in for the framework's fieldinfo: how a field takes its input.
package com.galnozo.fpjava.al;

public class fieldinfo
{
	boolean uppercase;

	public void setuppercase(boolean uppercase)
	{
		this.uppercase = uppercase;
	}

	// The help text and the control are for the framework's screens, which are not rebuilt.
	public void setHelpMessage(String message)
	{
	}

	public void setPreferredHttpControl(int control)
	{
	}
}
