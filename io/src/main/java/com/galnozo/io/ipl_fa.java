/*
 * Declares the ipl record layout for the io system. The constructor creates each field with its
 * size and label, registers them in order through setup, then names a text file from pieces that
 * include the session's CAWKFNO runtime value. The field objects stay in public members, so
 * callers read and write record values through them after construction.
 */
package com.galnozo.io;

import com.producepro.pd.pdno;
import com.galnozo.fpjava.al.ALruntimefield;
import com.galnozo.fpjava.al.ALsession;
import com.galnozo.fpjava.al.DBCfileparent;
import com.galnozo.fpjava.al.FileContext;
import com.galnozo.fpjava.al.field;
import com.galnozo.fpjava.al.fieldlist;
import com.galnozo.fpjava.al.fnumber;
import com.galnozo.fpjava.al.fstring;
import com.galnozo.fpjava.al.yn;
import com.galnozo.fpjava.fpException;

public class ipl_fa extends DBCfileparent
{



  

  public field pdno;
  public field desc;


  public field uprc;
  public field avqt;


  public field cofg;
	
  public field mult;
  public field sprc;
  public field sunt;
  public field spct;
  public field hide;
  public field seqn;
  public field psrc;

  public field adfg;

  public field rtrn;
  public field endi;

  public field rrdr;
  public field rner;

  public field chfg;
  public field newi;

  public field ucst;

  public field oofg;
  public field solt;
  public field orfg;
  public field comm;
  public field lbfg;
  public field fill;




  public ipl_fa(ALsession fpses,FileContext context) throws fpException
  {
    super(fpses,context);

    // These are set only after the parent constructor has returned, so nothing the parent does
    // during its own construction can see them.
    filecode = "ipl";
    system   = "io";


  pdno = new pdno ("pdno", "Product number");
  desc = new fstring(38, "desc", "Description");

  uprc = new fnumber(4,2, "uprc", "Unit price");
  avqt = new fnumber(6,2, "avqt", "Available quantity");

  cofg = new yn ("cofg", "Comment Item flag");
	
  // mult, unit and spct are io field types, so their sizes come from those classes, while the
  // label passed here replaces their default label.
  mult = new mult("mult", "Srp multipler");
  sprc = new fnumber(3,2, "sprc", "Selling price");
  sunt = new unit ("sunt", "Selling unit");
  spct = new spct("spct", "Selling gp %");
  hide = new fstring(1, "hide", "Hidden status");
  seqn = new fnumber(4,0, "seqn", "Sequence");
  psrc = new fstring(2, "psrc", "Price source");

  adfg = new fstring(1, "adfg", "Ad price (Y/N/OLD) ?");

  rtrn = new fnumber(1,2, "rtrn", "Retail rounding");
  endi = new fstring(1, "endi", "Ending in");

  rrdr = new fnumber(2,0, "rrdr", "Retail round down cutoff");
  rner = new fnumber(1,0, "rner", "Ending in round down cutoff");

  chfg = new fstring(1, "chfg", "Changed flag");
  newi = new yn ("newi", "New item");

  ucst = new fnumber(4,2, "ucst", "Unit cost");

  oofg = new fstring(1, "oofg", "On/off sale flag");
  solt = new fnumber(2,0, "solt", "Purchasing lead time");
  orfg = new yn ("orfg", "Order reminder flag");
  comm = new comm ("comm", "Commodity");
  lbfg = new yn ("lbfg", "Sell by pound flag");
  fill = new fstring(154, "fill", "Filler");




// The unit class sets no case rule itself, so sunt is made upper case here on its field info.
sunt.getfieldinfo().setuppercase(true);

	// The stored list and the public list hold the same 26 fields in the same order; keep them
	// matched when adding or moving a field.
	field [] fltpl = new field[] {
	
		pdno,desc,
		uprc,avqt,cofg,mult,
		sprc,sunt,spct,hide,seqn,psrc,
		adfg,rtrn,endi,
		rrdr,rner,
		chfg,newi,
		ucst,
		oofg,solt,orfg,comm,lbfg,fill
	};

	fieldlist fl = new fieldlist(fltpl);

	fieldlist public_fl = new fieldlist(new field[] {
		pdno,desc,
		uprc,avqt,cofg,mult,
		sprc,sunt,spct,hide,seqn,psrc,
		adfg,rtrn,endi,
		rrdr,rner,
		chfg,newi,
		ucst,
		oofg,solt,orfg,comm,lbfg,fill
	});
	
	setup(fl,public_fl,0);	

	// The text file's name pieces are the CAWKFNO runtime value, .TXT and :DOWNLOAD, passed in
	// that order; no index is registered for this file.
	fstring wi =  new fstring(":DOWNLOAD");
	fstring wi1 = new fstring(".TXT");
	fstring wi2 = new fstring(".ISI");
	fstring wi3 = new fstring(".AIM");

	field [] tflai = new field[]
	{
		new ALruntimefield("CAWKFNO", session),
		wi1,
		wi
	};

	addtfile (new fieldlist(tflai));

  }

}
