/*
 * Describes the icn record of system io, which holds only an e-mail address field. Unlike the
 * other records here it registers no index file. After setup, addtfile receives a single parts
 * list made of the CAWKFNO runtime field, .TXT and :DOWNLOAD.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.ALruntimefield;
import com.galnozo.fpjava.al.ALsession;
import com.galnozo.fpjava.al.DBCfileparent;
import com.galnozo.fpjava.al.FileContext;
import com.galnozo.fpjava.al.field;
import com.galnozo.fpjava.al.fieldlist;
import com.galnozo.fpjava.al.fstring;
import com.galnozo.fpjava.fpException;

public class icn_fa extends DBCfileparent {

	/**
	 * constructor
	 */
	public icn_fa(ALsession sess, FileContext fc) throws fpException {

		super(sess, fc);

		filecode = "icn";
		system = "io";

		// Field definitions
		// ------------------------------
		emad = new emailadr("emad", "E-mail address");

		// dbsu - db setup details
		fieldlist dbfl = new fieldlist(new field[] {emad});
		fieldlist idxfl = new fieldlist(new field[] {emad});

		super.setup(dbfl, idxfl, 0);

		fstring dir, ext, ext2, ext3;
		dir = new fstring(":DOWNLOAD");
		ext = new fstring(".TXT");
		ext2 = new fstring(".ISI");
		ext3 = new fstring(".AIM");
		fieldlist keepparts = new fieldlist(new field[] {new ALruntimefield("CAWKFNO", session), ext, dir});

		// addtfile takes only the parts list and no key list, in line with the keyless layout
		// above.
		addtfile(keepparts);

	} // constructor

	public field emad;
}
