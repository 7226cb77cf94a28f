/*
 * Describes the ich record of system io: a page identifier and a description, plus the create and
 * modify audit fields. The constructor builds the fields, sets page for uppercase input, and
 * passes one ordered list to setup as both the database and index layout. It then registers a
 * single index keyed on page. Its file-name parts start with the literal ICH and a CACOMP runtime
 * field, with :IOI on the build side and :IO on the keep side.
 */
package com.galnozo.io;

import com.galnozo.fpjava.al.ALruntimefield;
import com.galnozo.fpjava.al.ALsession;
import com.galnozo.fpjava.al.DBCfileparent;
import com.galnozo.fpjava.al.FileContext;
import com.galnozo.fpjava.al.crdt;
import com.galnozo.fpjava.al.crop;
import com.galnozo.fpjava.al.crpg;
import com.galnozo.fpjava.al.crtm;
import com.galnozo.fpjava.al.field;
import com.galnozo.fpjava.al.fieldlist;
import com.galnozo.fpjava.al.fstring;
import com.galnozo.fpjava.al.modt;
import com.galnozo.fpjava.al.moop;
import com.galnozo.fpjava.al.mopg;
import com.galnozo.fpjava.al.motm;
import com.galnozo.fpjava.fpException;

public class ich_fa extends DBCfileparent {

	/**
	 * constructor
	 */
	public ich_fa(ALsession sess, FileContext fc) throws fpException {

		super(sess, fc);

		filecode = "ich";
		system = "io";

		// Field definitions
		// ------------------------------
		page = new page("page", "Page Id");
		// desc here is a plain fstring built with 50, not the desc class used by iaf_fa and
		// iht_fa.
		desc = new fstring(50, "desc", "Description");
		crdt = new crdt("crdt", "Create Date");
		crtm = new crtm("crtm", "Create time");
		crpg = new crpg("crpg", "Create program");
		crpg.setSession(this.session);
		crop = new crop("crop", "Create operator");
		crop.setSession(this.session);
		modt = new modt("modt", "Modify Date");
		motm = new motm("motm", "Modify time");
		mopg = new mopg("mopg", "Modify program");
		mopg.setSession(this.session);
		moop = new moop("moop", "Modify operator");
		moop.setSession(this.session);

		// uppercase input
		page.getfieldinfo().setuppercase(true);

		// dbsu - db setup details
		fieldlist dbfl = new fieldlist(new field[] {page, desc, crdt, crtm, crpg, crop, modt, motm, mopg, moop});

		// This list mirrors dbfl entry for entry, so both lists must change together whenever a
		// column is added.
		fieldlist idxfl = new fieldlist(new field[] {page, desc, crdt, crtm, crpg, crop, modt, motm, mopg, moop});
		// view is the same

		super.setup(dbfl, idxfl, 0);

		fstring dir, dir2, ext, ext2, ext3;
		dir = new fstring(":IOI");
		dir2 = new fstring(":IO");
		ext = new fstring(".TXT");
		ext2 = new fstring(".ISI");
		ext3 = new fstring(".AIM");
		// keepparts ends with .TXT and :IO, while building ends with .ISI and :IOI; both start
		// with ICH and the CACOMP runtime field.
		fieldlist keepparts = new fieldlist(new field[] {new fstring("ICH"),
		            new ALruntimefield("CACOMP", session), ext, dir2});
		fieldlist building = new fieldlist(new field[] {new fstring("ICH"),
		            new ALruntimefield("CACOMP", session), ext2, dir});

		fieldlist indexkeys = new fieldlist(new field[] {page});

		// There is only one index file, so keyed access goes through page alone.
		addifile(indexkeys, building, keepparts);

	} // constructor

	public field page;
	public field desc;

	public field crdt;
	public field crtm;
	public field crpg;
	public field crop;
	public field modt;
	public field motm;
	public field mopg;
	public field moop;
}
