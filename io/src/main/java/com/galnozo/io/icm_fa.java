/*
 * Describes the icm customer record of system io. It holds a code, name and password; ordering
 * limits and last-order stamps; audit fields; a three-line address; contact and catalog settings;
 * and filler. The constructor creates every column, marks six of them for uppercase input, and
 * passes one ordered list to setup as both the database and index layout. It then registers three
 * index files that share a keep-parts list. The cust class names icm as its lookup file code, and
 * this record's primary index is keyed on cust alone.
 */
package com.galnozo.io;

import com.galnozo.cf.stcd;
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
import com.galnozo.fpjava.al.hhmm;
import com.galnozo.fpjava.al.modt;
import com.galnozo.fpjava.al.moop;
import com.galnozo.fpjava.al.mopg;
import com.galnozo.fpjava.al.motm;
import com.galnozo.fpjava.al.yn;
import com.galnozo.fpjava.fpException;

public class icm_fa extends DBCfileparent {

	/**
	 * constructor
	 */
	public icm_fa(ALsession sess, FileContext fc) throws fpException {

		super(sess, fc);

		filecode = "icm";
		system = "io";

		// Field definitions
		// ------------------------------
		cust = new cust("cust", "Customer Code");
		name = new name("name", "Customer Name");
		pswd = new password("pswd", "Password");
		auth = new yn("auth", "Ordering Authorized");
		// polm and apnd both use the amnt class, so they get the same 8 and 2 fnumber arguments
		// from it.
		polm = new amnt("polm", "Pending Order Limit");
		lodt = new fdate(0, "lodt", "Last Order Date");
		lotm = new hhmm("lotm", "Last Order Time");
		// opnd is a direct fnumber built with 4 and 0, unlike the amnt-based amounts beside it.
		opnd = new fnumber(4, 0, "opnd", "Orders Pending");
		apnd = new amnt("apnd", "Order Amount Pending");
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
		// addr is an array, yet each element is created and listed one by one; changing its size
		// means editing the creations below and both field lists.
		addr = new field[3];

		addr[0] = new fstring(30, "addr_0", "Address");
		addr[1] = new fstring(30, "addr_1", "Address");
		addr[2] = new fstring(30, "addr_2", "Address");

		city = new fstring(24, "city", "City");
		stcd = new stcd("stcd", "State code");
		zpcd = new zpcd("zpcd", "Zip Code");
		emal = new emailadr("emal", "Email Address");
		catp = new fstring(8, "catp", "Default Catalog Page");
		cppm = new fstring(10, "cppm", "Catalog Page Parm");
		srem = new emailadr("srem", "Send reminder email to");
		scsv = new yn("scsv", "Send comma-delim file");
		whse = new whse("whse", "Override warehouse");
		uald = new yn("uald", "Use alternate language desc ?");
		svia = new svia("svia", "Shipped via");
		savp = new fstring(1, "savp", "Show available in profile only ?");
		sacp = new fstring(1, "sacp", "Show active products only ?");
		// This flnm is a plain fstring built with 15, not the flnm class, which passes 50.
		flnm = new fstring(15, "flnm", "File name");
		fill = new fstring(69, "fill", "Filler");

		// uppercase input
		cust.getfieldinfo().setuppercase(true);
		// Together with cust, these six fields are the only icm columns given uppercase input.
		pswd.getfieldinfo().setuppercase(true);
		stcd.getfieldinfo().setuppercase(true);
		zpcd.getfieldinfo().setuppercase(true);
		whse.getfieldinfo().setuppercase(true);
		svia.getfieldinfo().setuppercase(true);

		// dbsu - db setup details
		fieldlist dbfl = new fieldlist(new field[] {cust, name, pswd, auth, polm, lodt, lotm, opnd,
		            apnd, crdt, crtm, crpg, crop, modt, motm, mopg, moop, addr[0], addr[1], addr[2], city, stcd, zpcd, emal,
		            catp, cppm, srem, scsv, whse, uald, svia, savp, sacp, flnm, fill});

		// This list matches dbfl entry for entry, including the addr elements in order 0 to 2, so
		// any new column goes into both lists.
		fieldlist idxfl = new fieldlist(new field[] {cust, name, pswd, auth, polm, lodt, lotm, opnd,
		            apnd, crdt, crtm, crpg, crop, modt, motm, mopg, moop, addr[0], addr[1], addr[2], city, stcd, zpcd, emal,
		            catp, cppm, srem, scsv, whse, uald, svia, savp, sacp, flnm, fill});
		// view is the same

		super.setup(dbfl, idxfl, 0);

		fstring dir, dir2, ext, ext2, ext3;
		dir = new fstring(":IOI");
		dir2 = new fstring(":IO");
		ext = new fstring(".TXT");
		ext2 = new fstring(".ISI");
		ext3 = new fstring(".AIM");
		// Keep parts are ICM, the CACOMP runtime field, .TXT and :IO; every build-parts list below
		// uses .ISI and :IOI instead.
		fieldlist keepparts = new fieldlist(new field[] {new fstring("ICM"),
		            new ALruntimefield("CACOMP", session), ext, dir2});
		fieldlist building = new fieldlist(new field[] {new fstring("ICM"),
		            new ALruntimefield("CACOMP", session), ext2, dir});
		// The alternate build parts insert "2" or "3" after the runtime field, so each index gets
		// its own build-parts list.
		fieldlist buildingreverse = new fieldlist(new field[] {new fstring("ICM"),
		            new ALruntimefield("CACOMP", session), new fstring("2"), ext2, dir});
		fieldlist buildingreverse3 = new fieldlist(new field[] {new fstring("ICM"),
		            new ALruntimefield("CACOMP", session), new fstring("3"), ext2, dir});

		fieldlist indexkeys = new fieldlist(new field[] {cust});
		// Both alternate keys end with cust, placed after name or emal.
		fieldlist indexkeysreverse = new fieldlist(new field[] {name, cust});
		fieldlist indexkeysreverse3 = new fieldlist(new field[] {emal, cust});

		// The three calls pair each key list with its matching build parts; swapping the arguments
		// would register an index under another index's build-parts list.
		addifile(indexkeys, building, keepparts);
		addifile(indexkeysreverse, buildingreverse, keepparts);
		addifile(indexkeysreverse3, buildingreverse3, keepparts);

	} // constructor

	public field cust;
	public field name;
	public field pswd;
	public field auth;
	public field polm;
	public field lodt;
	public field lotm;
	public field opnd;
	public field apnd;
	public field crdt;
	public field crtm;
	public field crpg;
	public field crop;
	public field modt;
	public field motm;
	public field mopg;
	public field moop;
	public field addr[];
	public field city;
	public field stcd;
	public field zpcd;
	public field emal;
	public field catp;
	public field cppm;
	public field srem;
	public field scsv;
	public field whse;
	public field uald;
	public field svia;
	public field savp;
	public field sacp;
	public field flnm;
	public field fill;
}
