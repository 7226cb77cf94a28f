// Stand-in for the framework's DebugLogToken: what a registered contributor passes with each log line.
package com.galnozo.fpjava;

public class DebugLogToken
{
	final DebugLogContributor contributor;

	DebugLogToken(DebugLogContributor contributor)
	{
		this.contributor = contributor;
	}
}
