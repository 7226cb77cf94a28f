// Stand-in for the LC client's Utility: reads the Blowfish-encrypted values of a properties file.
package com.producepro.liveconnect.core;

import com.galnozo.fpjava.al.BlowfishString;
import com.galnozo.fpjava.fpException;

import java.util.Properties;

public class Utility
{
	// The key that the stand-in decrypts property values with, standing for the LC client's own.
	static final String PROPERTY_KEY = "LC_PROPERTY_KEY";

	// The property decrypted, or null when it is absent.
	public static String decryptProperty(Properties props, String key) throws fpException
	{
		String s = props.getProperty(key);
		if (s == null)
			return null;
		BlowfishString bfs = new BlowfishString(s.length(), key, "", PROPERTY_KEY);
		bfs.loadEncrypted(s);
		return bfs.toString();
	}
}
