/*
 * Describes the iht record of system io: product code and number, expiration and effective dates,
 * description, unit, commodity, comment, audit fields and filler. The constructor builds the
 * fields, sets pkun for uppercase input, and gives setup one ordered list as both the database and
 * index layout. It then registers two index files that share one keep-parts list. The keys hold
 * the same fields in opposite order: prod then exdt, and exdt then prod.
 */
package com.galnozo.io;

import com.producepro.pd.pdno;
import com.galnozo.fpjava.al.ALruntimefield;
import com.galnozo.fpjava.al.ALsession;
import com.galnozo.fpjava.al.DBCfileparent;
import com.galnozo.fpjava.al.FileContext;
import com.galnozo.fpjava.al.crdt;
import com.galnozo.fpjava.al.crop;
import com.galnozo.fpjava.al.crpg;
import com.galnozo.fpjava.al.crtm;
import com.galnozo.fpjava.al.fdate;
import com.galnozo.fpjava.al.field;
import com.galnozo.fpjava.al.fieldlist;
import com.galnozo.fpjava.al.fstring;
import com.galnozo.fpjava.al.modt;
import com.galnozo.fpjava.al.moop;
import com.galnozo.fpjava.al.mopg;
import com.galnozo.fpjava.al.motm;
import com.galnozo.fpjava.fpException;

public class iht_fa extends DBCfileparent {

	/**
	 * constructor
	 */
	public iht_fa(ALsession sess, FileContext fc) throws fpException {

		super(sess, fc);

		filecode = "iht";
		system = "io";

		// Field definitions
		// ------------------------------
		prod = new prod("prod", "Product Code");
		pdno = new pdno("pdno", "Product number");
		exdt = new fdate(0, "exdt", "Expiration date");
		desc = new desc("desc", "Product description");
		pkun = new unit("pkun", "Unit");
		comm = new comm("comm", "Commodity");
		comt = new fstring(60, "comt", "Comment");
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
		// efdt and fill are created after the audit fields and also sit after moop in both lists,
		// so they come last in the layout.
		efdt = new fdate(0, "efdt", "Effective Date");
		fill = new fstring(92, "fill", "Filler");

		// uppercase input
		pkun.getfieldinfo().setuppercase(true);

		// dbsu - db setup details
		fieldlist dbfl = new fieldlist(new field[] {prod, pdno, exdt, desc, pkun, comm, comt, crdt,
		            crtm, crpg, crop, modt, motm, mopg, moop, efdt, fill});

		// This list has the same entries as dbfl in the same order, so any new column goes into
		// both lists.
		fieldlist idxfl = new fieldlist(new field[] {prod, pdno, exdt, desc, pkun, comm, comt, crdt,
		            crtm, crpg, crop, modt, motm, mopg, moop, efdt, fill});
		// view is the same

		super.setup(dbfl, idxfl, 0);

		fstring dir, dir2, ext, ext2, ext3;
		// dir and dir2 both hold :DOWNLOAD, so the build and keep parts differ only by extension
		// and by the "2" element.
		dir = new fstring(":DOWNLOAD");
		dir2 = new fstring(":DOWNLOAD");
		ext = new fstring(".TXT");
		ext2 = new fstring(".ISI");
		ext3 = new fstring(".AIM");
		fieldlist keepparts = new fieldlist(new field[] {new ALruntimefield("CAWKFNO", session), ext, dir2});
		fieldlist building = new fieldlist(new field[] {new ALruntimefield("CAWKFNO", session), ext2, dir});
		fieldlist buildingreverse = new fieldlist(new field[] {new ALruntimefield("CAWKFNO", session), new fstring("2"), ext2, dir});

		// Unlike iaf_fa, neither key includes cust; rows are ordered only by product and
		// expiration date.
		fieldlist indexkeys = new fieldlist(new field[] {prod, exdt});
		fieldlist indexkeysreverse = new fieldlist(new field[] {exdt, prod});

		// The index files are added only after setup has run with the field lists they refer to.
		addifile(indexkeys, building, keepparts);
		addifile(indexkeysreverse, buildingreverse, keepparts);

	} // constructor

	public field prod;
	public field pdno;
	public field exdt;
	public field desc;
	public field pkun;
	public field comm;
	public field comt;

	public field crdt;
	public field crtm;
	public field crpg;
	public field crop;
	public field modt;
	public field motm;
	public field mopg;
	public field moop;

	// additional fields
	public field efdt;
	/**
	 * These are declared under their own heading but stored after moop, matching the order in the
	 * constructor's lists.
	 */
	public field fill;
}
