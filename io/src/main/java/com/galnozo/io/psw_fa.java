/*
 * Declares the psw record layout for the io system, where mult, unit, sprc and spct each come as a
 * pair of fields suffixed _0 and _1. After setup it registers two indexes over one data file named
 * from the session's CAWKFNO value, .TXT and :UPLOAD. One index is keyed on line, the other on
 * pdno then line.
 */
package com.galnozo.io;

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

public class psw_fa extends DBCfileparent
{


  

  public field line;
  public field pdno;
  public field desc;
  public field cost;

  public field ucst;
  public field hide;

  /**
   * Each array holds exactly two fields, created in the constructor; the record lists both
   * elements of one array before moving to the next.
   */
  public field[] mult;
  public field[] unit;
  public field[] sprc;
  public field[] spct;

  public field chfg;
  public field seqn;
  public field adfg;

  public field rtrn;
  public field endi;

  public field rrdr;
  public field rner;
  public field newi;





  public psw_fa(ALsession fpses,FileContext context) throws fpException
  {
    super(fpses,context);

    filecode = "psw";
    system   = "io";


  line = new fnumber(6,0, "line", "Line Number From IPL");
  // Unlike ipl_fa, pdno here is a plain text field of length 5, and newi below is text rather than
  // yn.
  pdno = new fstring(5, "pdno", "Product Number");
  desc = new fstring(38, "desc", "Product Description");
  cost = new price ("cost", "Price");

  ucst = new price ("ucst", "Unit cost");
  hide = new yn ("hide", "");

  mult = new field[2];
    mult[0] = new mult("mult_0", "Suggested retail price multiplier");
    mult[1] = new mult("mult_1", "Suggested retail price multiplier");

  unit = new field[2];
    unit[0] = new unit("unit_0", "Unit of measure");
    unit[1] = new unit("unit_1", "Unit of measure");

  sprc = new field[2];
    sprc[0] = new fnumber(3,2, "sprc_0", "SELL PRICE");
    sprc[1] = new fnumber(3,2, "sprc_1", "SELL PRICE");

  spct = new field[2];
    spct[0] = new spct ("spct_0", "Suggested retail percent");
    spct[1] = new spct ("spct_1", "Suggested retail percent");

  chfg = new fstring(1, "chfg", "Changed");
  seqn = new fnumber(4,0, "seqn", "Sequence");
  adfg = new fstring(1, "adfg", "Add Flag");


  rtrn = new fnumber(1,2, "rtrn", "Retail Rounding");
  endi = new fstring(1, "endi", "Ending IN");
  rrdr = new fnumber(2,0, "rrdr", "Retail Rounding Cutoff");
  rner = new fnumber(1,0, "rner", "Ending in round down cutoff");

  newi = new fstring(1, "newi", "New item");

// Upper case is set on each unit element separately, because the unit class leaves it off.
unit[0].getfieldinfo().setuppercase(true);
unit[1].getfieldinfo().setuppercase(true);


	// Both lists hold the same 22 fields in the same order (mult[0], mult[1], unit[0], unit[1] and
	// so on); keep them matched.
	field [] fltpl = new field[] {
	
		line,pdno,desc,cost,ucst,hide,
			mult[0],mult[1],
			unit[0],unit[1],
			sprc[0],sprc[1],
			spct[0],spct[1],
		chfg,seqn,adfg,rtrn,endi,
		rrdr,rner,newi
	};

	fieldlist fl = new fieldlist(fltpl);

	fieldlist public_fl = new fieldlist(new field[] {
		line,pdno,desc,cost,ucst,hide,
			mult[0],mult[1],
			unit[0],unit[1],
			sprc[0],sprc[1],
			spct[0],spct[1],
		chfg,seqn,adfg,rtrn,endi,
		rrdr,rner,newi
	});

	setup(fl,public_fl,0);
	
	// Two indexes: by line, and by product number then line
	fstring wii = new fstring(":UPLOAD");
	// wii and wi hold the same text as separate objects: wii goes only into index name lists and
	// wi only into the data file list.
	fstring wi = new fstring(":UPLOAD");
	fstring wi1 = new fstring(".TXT");
	fstring wi2 = new fstring(".ISI");
	fstring wi3 = new fstring(".AIM");

	field [] iflpsw = new field[]
	{
		new ALruntimefield("CAWKFNO", session),
		wi1,
		wi
	};


	field [] iflisi = new field[]
	{
		new ALruntimefield("CAWKFNO", session),
		wi2,
		wii
	};


	// Same pieces as iflisi with an extra "2" after CAWKFNO, so the second index is named CAWKFNO,
	// 2, .ISI, :UPLOAD rather than CAWKFNO, .ISI, :UPLOAD.
	field [] keyfld = new field[]
	{
		new ALruntimefield("CAWKFNO", session),
		new fstring("2"),
		wi2,
		wii
	};


	field [] pl1 = new field[]
	{
		line
	};

	field [] pl2 = new field[]
	{
		pdno, line
	};


	// Both calls pass iflpsw as the data list, so the two indexes cover the one data file.
	addifile (new fieldlist(pl1),
					new fieldlist(iflisi),
					new fieldlist(iflpsw));

	addifile (new fieldlist(pl2),
					 new fieldlist(keyfld),
					 new fieldlist(iflpsw));

  }

}
