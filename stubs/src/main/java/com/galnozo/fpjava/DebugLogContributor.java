// Stand-in for the framework's DebugLogContributor: a class that writes to a DebugLog through a handle and a token.
package com.galnozo.fpjava;

public interface DebugLogContributor
{
	public void setDebugLogToken(DebugLogToken dlt);

	public void setDebugLogHandle(DebugLogHandle dlh);

	// The names of the contributor's own events, written for the log types 0..n.
	public String[] getDebugLogEventNames();

	public DebugLogHandle getDebugLogHandle();
}
