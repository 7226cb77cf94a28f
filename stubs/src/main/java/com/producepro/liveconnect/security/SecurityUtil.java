// Stand-in for the LC client's SecurityUtil: reads PEM keys and RSA-encrypts messages of any length.
package com.producepro.liveconnect.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SecurityUtil
{
	public static final Pattern KEY_PATTERN = Pattern.compile("-----BEGIN (?:ENCRYPTED )?PRIVATE KEY-----([^-]*)-----END");
	public static final Pattern PUB_KEY_PATTERN = Pattern.compile("-----BEGIN PUBLIC KEY-----([^-]*)-----END");

	// A PKCS8EncodedKeySpec for KEY_PATTERN (plain, or encrypted as openssl writes it when a
	// passphrase is given), an X509EncodedKeySpec for PUB_KEY_PATTERN.
	public static EncodedKeySpec readKey(String path, Pattern pattern, String passphrase) throws IOException, GeneralSecurityException
	{
		Matcher m = pattern.matcher(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.US_ASCII));
		if (!m.find())
			throw new GeneralSecurityException("No key found in " + path);
		byte[] der = Base64.getMimeDecoder().decode(m.group(1));
		if (pattern == PUB_KEY_PATTERN)
			return new X509EncodedKeySpec(der);
		if (passphrase == null)
			return new PKCS8EncodedKeySpec(der);
		EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(der);
		// For PBES2 (openssl's default) the parameters name the algorithm, e.g. PBEWithHmacSHA256AndAES_256.
		String alg = info.getAlgName().equals("PBES2") ? info.getAlgParameters().toString() : info.getAlgName();
		Cipher c = Cipher.getInstance(alg);
		c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(alg).generateSecret(new PBEKeySpec(passphrase.toCharArray())), info.getAlgParameters());
		return info.getKeySpec(c);
	}

	// Encrypted with the private key, read back with the matching public key.
	public static String encrypt(String text, PKCS8EncodedKeySpec key) throws GeneralSecurityException
	{
		Key k = KeyFactory.getInstance("RSA").generatePrivate(key);
		// PKCS#1 padding takes 11 bytes of each block.
		byte[] out = crypt(Cipher.ENCRYPT_MODE, k, text.getBytes(StandardCharsets.UTF_8), blockSize(k) - 11);
		return Base64.getEncoder().encodeToString(out);
	}

	public static String decrypt(String text, X509EncodedKeySpec key) throws GeneralSecurityException
	{
		Key k = KeyFactory.getInstance("RSA").generatePublic(key);
		byte[] out = crypt(Cipher.DECRYPT_MODE, k, Base64.getDecoder().decode(text.trim()), blockSize(k));
		return new String(out, StandardCharsets.UTF_8);
	}

	private static int blockSize(Key k)
	{
		return (((RSAKey) k).getModulus().bitLength() + 7) / 8;
	}

	private static byte[] crypt(int mode, Key k, byte[] in, int chunk) throws GeneralSecurityException
	{
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(mode, k);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i += chunk)
		{
			byte[] b = c.doFinal(Arrays.copyOfRange(in, i, Math.min(in.length, i + chunk)));
			out.write(b, 0, b.length);
		}
		return out.toByteArray();
	}
}
