/*
 * Declares the wic record for the io system: a wino value followed by create and modify audit
 * fields. It is registered as a single-record text file whose name pieces are WIC, the session's
 * CACOMP value, .TXT and :IO, with no index.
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

public class wic_fa extends DBCfileparent
{


  public field wino;
  public field crdt;
  public field crtm;
  public field crpg;
  public field crop;
  public field modt;
  public field motm;
  public field mopg;
  public field moop;



  public wic_fa(ALsession fpses,FileContext context) throws fpException
  {
    super(fpses,context);

    filecode = "wic";
    system   = "io";


  wino = new wino ("wino", "Next Web Image Number");
  crdt = new crdt("crdt", "Create Date");
  crtm = new crtm("crtm", "Create time");
  crpg = new crpg("crpg", "Create program");
  // As in isp_fa, only the program and operator audit fields are given the session.
  crpg.setSession(session);
  crop = new crop("crop", "Create operator");
  crop.setSession(session);
  modt = new modt("modt", "Modify Date");
  motm = new motm("motm", "Modify time");
  mopg = new mopg("mopg", "Modify program");
  mopg.setSession(session);
  moop = new moop("moop", "Modify operator");
  moop.setSession(session);




	// The stored list and the public list hold the same nine fields in the same order.
	field [] fltpl = new field[] {
	
		wino,crdt,crtm,crpg,crop,
		modt,motm,mopg,moop
	};

	fieldlist fl = new fieldlist(fltpl);

	fieldlist public_fl = new fieldlist(new field[] {
		wino,crdt,crtm,crpg,crop,
		modt,motm,mopg,moop
	});
	
	setup(fl,public_fl,0);

	fstring wi0   = new fstring(":IO");
	fstring wi1 = new fstring(".TXT");
	fstring wi2 = new fstring(".ISI");
	fstring wi3 = new fstring(".AIM");

	field [] iflwic = new field[]
	{
		new fstring("WIC"),
		new ALruntimefield("CACOMP", session),
		wi1,
		wi0
	};

	// Single-record control file
	addtfile (new fieldlist(iflwic));
	// ipl_fa also registers its file through addtfile but does not make this call.
	setSingleRecord(true);

  }

}
