/*
 * Describes the iaf record of system io for the DBCfileparent machinery. The constructor builds
 * each column field, then hands one ordered field list to setup as both the database layout and
 * the index layout. After that it registers three index files. All three share one keep-parts list
 * and differ only in their build-parts list and key order: the first is keyed by product first,
 * the second by effective date first, and the third by date and then ad category. Public fields
 * let callers reach each column of the record.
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
import com.galnozo.fpjava.al.fnumber;
import com.galnozo.fpjava.al.fstring;
import com.galnozo.fpjava.al.modt;
import com.galnozo.fpjava.al.moop;
import com.galnozo.fpjava.al.mopg;
import com.galnozo.fpjava.al.motm;
import com.galnozo.fpjava.fpException;

public class iaf_fa extends DBCfileparent {

	/**
	 * constructor
	 */
	public iaf_fa(ALsession sess, FileContext fc) throws fpException {

		super(sess, fc);

		filecode = "iaf";
		system = "io";

		// Field definitions
		// ------------------------------
		prod = new prod("prod", "Product code");
		pdno = new pdno("pdno", "Product number");
		cust = new cust("cust", "Customer");
		// efdt and exdt are plain fdate fields built with 0, the same first argument that the date
		// class passes.
		efdt = new fdate(0, "efdt", "Effective Date");
		exdt = new fdate(0, "exdt", "Expiration Date");
		cpcc = new cpcc("cpcc", "Ad category");
		desc = new desc("desc", "Product description");
		pric = new pric("pric", "Unit price");
		sprc = new sprc("sprc", "Suggested retail price");
		spct = new spct("spct", "Suggested retail percent");
		sunt = new unit("sunt", "Retail sale unit");
		// mult is a direct fnumber built with 2 and 0 rather than a dedicated field class.
		mult = new fnumber(2, 0, "mult", "Srp multiplier");
		comm = new comm("comm", "Commodity");
		fill = new fstring(100, "fill", "Filler");
		crdt = new crdt("crdt", "Create Date");
		crtm = new crtm("crtm", "Create time");
		crpg = new crpg("crpg", "Create program");
		// Only the create/modify program and operator fields are given the session; the date and
		// time fields are built without one.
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
		cust.getfieldinfo().setuppercase(true);
		// Together with cust, these are the only iaf columns set for uppercase input.
		sunt.getfieldinfo().setuppercase(true);

		// dbsu - db setup details
		fieldlist dbfl = new fieldlist(new field[] {prod, pdno, cust, efdt, exdt, cpcc, desc, pric, sprc,
		            spct, sunt, mult, comm, fill, crdt, crtm, crpg, crop, modt, motm, mopg, moop});

		// setup receives both lists, which match here entry for entry, so a new column has to be
		// added to each of them at the same position.
		fieldlist idxfl = new fieldlist(new field[] {prod, pdno, cust, efdt, exdt, cpcc, desc, pric, sprc,
		            spct, sunt, mult, comm, fill, crdt, crtm, crpg, crop, modt, motm, mopg, moop});
		// view is the same

		super.setup(dbfl, idxfl, 0);

		// 
		// iso file definitions
		//
		fstring dir, dir2, ext, ext2, ext3;
		// dir and dir2 hold the same :DOWNLOAD value, so the build and keep parts differ only in
		// extension and in the "2" or "3" element.
		dir = new fstring(":DOWNLOAD");
		dir2 = new fstring(":DOWNLOAD");
		ext = new fstring(".TXT");
		ext2 = new fstring(".ISI");
		ext3 = new fstring(".AIM");
		// keepparts is reused by all three addifile calls below, while each build-parts list gets
		// its own ALruntimefield built from CAWKFNO and the session.
		fieldlist keepparts = new fieldlist(new field[] {new ALruntimefield("CAWKFNO", session), ext, dir2});
		fieldlist building = new fieldlist(new field[] {new ALruntimefield("CAWKFNO", session), ext2, dir});
		// The alternate build-parts lists insert "2" or "3" after the runtime field, so each index
		// has build parts distinct from the primary's.
		fieldlist buildingreverse = new fieldlist(new field[] {new ALruntimefield("CAWKFNO", session), new fstring("2"), ext2, dir});
		fieldlist buildingreverse3 = new fieldlist(new field[] {new ALruntimefield("CAWKFNO", session), new fstring("3"), ext2, dir});

		// The primary key is prod, efdt, cust; the alternates put efdt first, and the third adds
		// cpcc straight after it.
		fieldlist indexkeys = new fieldlist(new field[] {prod, efdt, cust});
		fieldlist indexkeysreverse = new fieldlist(new field[] {efdt, prod, cust});
		fieldlist indexkeysreverse3 = new fieldlist(new field[] {efdt, cpcc, prod, cust});

		// Each key list is paired with its own build parts, and the pairs are registered only
		// after setup has run on the field lists.
		addifile(indexkeys, building, keepparts);
		addifile(indexkeysreverse, buildingreverse, keepparts);
		addifile(indexkeysreverse3, buildingreverse3, keepparts);

	} // constructor

	// Fields
	// ------------------------------
	public field prod;
	/**
	 * Every column is declared as the base type field, so code outside the constructor sees only
	 * the field API unless it casts.
	 */
	public field pdno;
	public field cust;
	public field efdt;
	public field exdt;
	public field cpcc;
	public field desc;
	public field pric;
	public field sprc;
	public field spct;
	public field sunt;
	public field mult;
	public field comm;
	public field fill;
	public field crdt;
	public field crtm;
	public field crpg;
	public field crop;
	public field modt;
	public field motm;
	public field mopg;
	public field moop;
}
