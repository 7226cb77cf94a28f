// Stand-in for the framework's BlowfishString: text kept Blowfish-encrypted under a key, read back in clear.
package com.galnozo.fpjava.al;

import com.galnozo.fpjava.fpException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishString
{
	private final String key;
	private String text = "";

	// The size, id and description are those of a field; the stand-in keeps only the key.
	public BlowfishString(int size, String id, String desc, String key)
	{
		this.key = key;
	}

	// Takes the hex of Blowfish cipher text made with this key.
	public void loadEncrypted(String hex) throws fpException
	{
		try
		{
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			Cipher c = Cipher.getInstance("Blowfish");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
			text = new String(c.doFinal(bytes), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException | NumberFormatException e)
		{
			throw new fpException("Cannot decrypt the value", e);
		}
	}

	public String toString()
	{
		return text;
	}
}
