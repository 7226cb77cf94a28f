// Stand-in for the framework's WorkName: new random names for work files and sessions.
package com.galnozo.fpjava;

import java.security.SecureRandom;

public class WorkName
{
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom random = new SecureRandom();

	// A new name of n letters and digits.
	public static String getWorkName(int n)
	{
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++)
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		return sb.toString();
	}
}
