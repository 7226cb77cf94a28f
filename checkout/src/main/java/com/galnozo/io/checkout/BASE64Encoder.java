package com.galnozo.io.checkout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;

class BASE64Encoder {
	/** Base 64 Encoder which returns base 64 encoded strings */
	private BASE64Encoder() {
		super();
	}
	/**
	 * Encodes byte array into Base 64 encoded string
	 * <p>
	 * This static method takes in an array of bytes and returns a Base 64
	 * encoded String
	 * <p>
	 * @param bContentArray an array of byte content to encode
	 * @return the Base64 encoded String
	 */
	public static String encodeBuffer(byte[] bContentArray) throws java.io.IOException {
		String sB64Content = "";
		ByteArrayOutputStream baoEncodedTarget = new ByteArrayOutputStream();
		OutputStream osEncoder = null;
		try{
			// The javax.mail base64 encoder breaks its output into lines, so the returned string
			// can contain line breaks.
			osEncoder = MimeUtility.encode(baoEncodedTarget,"base64");
		}
		catch(MessagingException me) {
			throw new IOException(me.getMessage());
		}
		osEncoder.write(bContentArray);
		osEncoder.flush();
		osEncoder.close();
		// Read only after flush and close, so no input is left buffered inside the encoder.
		sB64Content = baoEncodedTarget.toString();
		return sB64Content;
	}	
}
