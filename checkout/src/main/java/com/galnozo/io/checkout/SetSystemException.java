package com.galnozo.io.checkout;

/**
 * A system name (setsys) that is not valid, from the PPRO-SYSTEM header or the lc_options.
 */
public class SetSystemException extends Exception {

	public SetSystemException() {
		super("Invalid system");
	}
}
