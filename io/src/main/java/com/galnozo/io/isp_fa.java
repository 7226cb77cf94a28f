/*
 * Declares the isp record layout for the io system: a page key, directory, type, description and
 * security code, followed by create and modify audit fields. After setup it registers one index
 * keyed on page. The index file and the data file get separate name pieces, and both start with
 * ISP and the session's CACOMP value.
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

public class isp_fa extends DBCfileparent
{


  public field page;
  public field sdir;
  public field type;
  public field desc;
  public field secr;
  public field crdt;
  public field crtm;
  public field crpg;
  public field crop;
  public field modt;
  public field motm;
  public field mopg;
  public field moop;



  public isp_fa(ALsession fpses,FileContext context) throws fpException
  {
    super(fpses,context);

    filecode = "isp";
    system   = "io";


  page = new page ("page", "Page ID");
  sdir = new fstring(40, "sdir", "Source Directory");
  type = new fstring(1, "type", "Page Type");
  desc = new fstring(40, "desc", "Page Description");
  secr = new fstring(4, "secr", "Security Code");
  crdt = new crdt("crdt", "Create Date");
  crtm = new crtm("crtm", "Create time");
  // The program and operator audit fields are handed the inherited session right after creation;
  // the date and time fields are not.
  crpg = new crpg("crpg", "Create program");
  crpg.setSession(session);
  crop = new crop("crop", "Create operator");
  crop.setSession(session);
  modt = new modt("modt", "Modify Date");
  motm = new motm("motm", "Modify time");
  mopg = new mopg("mopg", "Modify program");
  mopg.setSession(session);
  moop = new moop("moop", "Modify operator");
  moop.setSession(session);




// page is the index key and is made upper case here, because the page class does not set a case
// rule.
page.getfieldinfo().setuppercase(true);

	field [] fltpl = new field[] {
	
		page,sdir,type,desc,secr,
		crdt,crtm,crpg,crop,
		modt,motm,mopg,moop
	};

	fieldlist fl = new fieldlist(fltpl);

	fieldlist public_fl = new fieldlist(new field[] {
		page,sdir,type,desc,secr,
		crdt,crtm,crpg,crop,
		modt,motm,mopg,moop
	});
	
	setup(fl,public_fl,0);

	// wi and wi0 differ only by the trailing I, which keeps the index file's pieces (.ISI, :IOI)
	// apart from the data file's (.TXT, :IO).
	fstring wi =  new fstring(":IOI");
	fstring wi0   = new fstring(":IO");
	fstring wi1 = new fstring(".TXT");
	fstring wi2 = new fstring(".ISI");
	fstring wi3 = new fstring(".AIM");

	field [] iflai = new field[]
	{
		new fstring("ISP"),
		new ALruntimefield("CACOMP", session),
		wi1,
		wi0
	};

	field [] isiflai = new field[]
	{
		new fstring("ISP"),
		new ALruntimefield("CACOMP", session),
		wi2,
		wi
	};

	// Index key: page
	field [] pl1 = new field[]
	{
		page
	};

	// Arguments go in this order: key list, then index file pieces, then data file pieces.
	addifile (new fieldlist(pl1),
	 	new fieldlist(isiflai),
		new fieldlist(iflai));

  }

}
