package com.galnozo.io.checkout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;

class BASE64Decoder {
	/** Base 64 Decoder which returns decoded bytes */
	public BASE64Decoder() {
		super();
	}
	/**
	 * Decodes a Base 64 encoded string into a byte array
	 * <p>
	 * @param sContent the Base 64 encoded string to decode
	 * @return the decoded bytes
	 */
	public byte[] decodeBuffer(String sContent) throws java.io.IOException {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		// getBytes uses the platform charset, which yields the same bytes as ASCII for base64 text
		// on ASCII-compatible platforms.
		ByteArrayInputStream bai = new ByteArrayInputStream(sContent.getBytes());
		InputStream is = null;
		try{
			is = MimeUtility.decode(bai,"base64");
		}
		catch(MessagingException me) {
			// Only the message of the MessagingException is carried into the IOException.
			throw new IOException(me.getMessage());
		}
		byte[] buffer = new byte[2048];
		int bytesRead = 0;
		// Reads until read returns 0 or -1, collecting all decoded bytes in memory.
		while( (bytesRead = is.read(buffer)) > 0 ) 
			bao.write(buffer, 0, bytesRead);
		bao.flush();
		byte[] bResult = bao.toByteArray();
		bai.close();
		bao.close();
		is.close();
		return bResult;
	}
}
