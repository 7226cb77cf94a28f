/*
 * Defines the single-record ioc settings file for DBCfileparent. The constructor creates 54
 * fields: host, the eight create/modify fields, yn switches, text and email settings, a cut-off
 * time and twenty colour strings. It lists them twice for setup and attaches one text file built
 * from IOC, CACOMP, .TXT and :IO. The record length is set to 4000 before setup runs, and
 * setSingleRecord(true) is called last. No index file is added, as in iic.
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
import com.galnozo.fpjava.al.fnumber;
import com.galnozo.fpjava.al.fstring;
import com.galnozo.fpjava.al.modt;
import com.galnozo.fpjava.al.moop;
import com.galnozo.fpjava.al.mopg;
import com.galnozo.fpjava.al.motm;
import com.galnozo.fpjava.al.yn;
import com.galnozo.fpjava.fpException;

/**
*
* This is the File Access class for the ioc file
*
**/

public class ioc_fa extends DBCfileparent
{
	public field host;
	public field crdt;
	public field crtm;
	public field crpg;
	public field crop;
	public field modt;
	public field motm;
	public field mopg;
	public field moop;
	public field sgon;
	public field acfg;
	public field prwt;
	public field emfr;
	public field oafn;
	public field safn;
	public field chad;
	public field dldt;
	public field ssl$;
	public field pofg;
	public field qcko;
	public field dtas;
	public field octm;

  public field auem;
  public field sret;
  public field sref;
  public field spos;   //show price/amount in order status?
  public field isos;   //Item status field on order status screen
  public field tmas;   // Ask delivery time at signon
  public field dltm;   // Require delivery time
  public field emcr;   // Send reminder email to customer
  /**
   * Twenty colour entries, indexes 0 to 19; each element is a separate field named colr_0 to
   * colr_19 and is placed individually in both field arrays.
   */
  public field colr[];
  public field savp; //show available in profile only
  public field sacp; //show active products only
  public field prsc; //persistent shopping cart
  public field sdsl; //show daily specials on login


	public ioc_fa( ALsession lsession,
	              FileContext lcontext ) throws fpException
	{

		super( lsession,lcontext);
		filecode = "ioc";
		system = "io";

		// host is a 20-size fstring and the first entry in both field arrays.
		host = new fstring(20,"host","HOST IP Address");
    crdt = new crdt( "crdt", "Create Date" );
		crtm = new crtm( "crtm", "Create time" );
		crpg = new crpg( "crpg", "Create program" );
		crpg.setSession( session );
		crop = new crop( "crop", "Create operator" );
		crop.setSession( session );
		modt = new modt( "modt", "Modify Date" );
		motm = new motm( "motm", "Modify time" );
		mopg = new mopg( "mopg", "Modify program" );
		mopg.setSession( session );
		moop = new moop( "moop", "Modify operator" );
		moop.setSession( session );

		sgon = new yn("sgon","Require Customer Signon") ;
		acfg = new yn("acfg","Require Established Account") ;
		// prwt is numeric, built with fnumber arguments 4 and 0, unlike the yn and fstring
		// settings around it.
		prwt = new fnumber(4,0,"prwt","Processor Wait Time (SEC)") ;
		emfr = new fstring(50,"emfr","Email From ID") ;
		oafn = new fstring(20,"oafn","Order Acknowledgement Filename") ;
		safn = new fstring(20,"safn","Shipping Acknowledge Email Filename") ;
		chad = new yn("chad","Allow Email Address to be Over-ridden") ;
		dldt = new yn("dldt","Require delivery date") ;
		// ssl$ keeps the dollar sign in both the Java name and the field name string.
		ssl$ = new yn("ssl$","Make All Links SSL") ;
		pofg = new yn("pofg","PO Flag") ;
		qcko = new yn("qcko","Quick Check-out") ;

		dtas = new yn("dtas","Ask delivery date at signon");  // Ask delivery date at signon

		// octm uses the time6 type rather than the crtm or motm types used for the create/modify
		// times.
		octm = new time6("octm","Daily order cut-off time"); // Daily order cut-off time

    auem = new yn("auem","Authenticate off Email Address");
    // sret and sref use the emailadr type, while emfr above is a plain 50-size fstring.
    sret = new emailadr("sret","Send reminder email to");
    sref = new emailadr("sref","Send reminder email from");
    spos = new yn("spos","Show price/amount in order status ?");
    // isos is created with size 1, unlike the yn flags around it.
    isos = new fstring(1,"isos","Item status of order status ?");
    tmas = new yn("tmas","Ask delivery time at signon");
    dltm = new yn("dltm","Require delivery time");
    emcr = new yn("emcr","Email customer reminder ?");
    // The array is sized before the element assignments below; it has 20 slots and all 20 are
    // filled, so no null is listed in the field arrays.
    colr = new field[20];
    colr[0] = new fstring(6,"colr_0","Colors (3-Hex values)");
    colr[1] = new fstring(6,"colr_1","Colors (3-Hex values)");
    colr[2] = new fstring(6,"colr_2","Colors (3-Hex values)");
    colr[3] = new fstring(6,"colr_3","Colors (3-Hex values)");
    colr[4] = new fstring(6,"colr_4","Colors (3-Hex values)");
    colr[5] = new fstring(6,"colr_5","Colors (3-Hex values)");
    colr[6] = new fstring(6,"colr_6","Colors (3-Hex values)");
    colr[7] = new fstring(6,"colr_7","Colors (3-Hex values)");
    colr[8] = new fstring(6,"colr_8","Colors (3-Hex values)");
    colr[9] = new fstring(6,"colr_9","Colors (3-Hex values)");
    colr[10] = new fstring(6,"colr_10","Colors (3-Hex values)");
    colr[11] = new fstring(6,"colr_11","Colors (3-Hex values)");
    colr[12] = new fstring(6,"colr_12","Colors (3-Hex values)");
    colr[13] = new fstring(6,"colr_13","Colors (3-Hex values)");
    colr[14] = new fstring(6,"colr_14","Colors (3-Hex values)");
    colr[15] = new fstring(6,"colr_15","Colors (3-Hex values)");
    colr[16] = new fstring(6,"colr_16","Colors (3-Hex values)");
    colr[17] = new fstring(6,"colr_17","Colors (3-Hex values)");
    colr[18] = new fstring(6,"colr_18","Colors (3-Hex values)");
    colr[19] = new fstring(6,"colr_19","Colors (3-Hex values)");

    // The last four switches follow the colour entries in both arrays, ending with sdsl.
    savp = new yn("savp","Show available in profile only ?");
    sacp = new yn("sacp","Show active products only ?");
    prsc = new yn("prsc","Persistent shopping cart ?");
    sdsl = new yn("sdsl","Show daily specials on login ?");

		// The fieldlist takes the fields in this order; the colr entries appear one by one, 0
		// through 19, between emcr and savp.
		field fields[] =
		{
			host,
			crdt,
			crtm,
			crpg,
			crop,
			modt,
			motm,
			mopg,
			moop,
			sgon ,
			acfg ,
			prwt ,
			emfr ,
			oafn ,
			safn ,
			chad ,
			dldt ,
			ssl$ ,
			pofg ,
			qcko ,
			dtas ,
			octm ,
	    auem,
	    sret,
	    sref,
      spos,
      isos,
      tmas,
      dltm,
      emcr,
      colr[0],
      colr[1],
      colr[2],
      colr[3],
      colr[4],
      colr[5],
      colr[6],
      colr[7],
      colr[8],
      colr[9],
      colr[10],
      colr[11],
      colr[12],
      colr[13],
      colr[14],
      colr[15],
      colr[16],
      colr[17],
      colr[18],
      colr[19],
      savp,
      sacp,
      prsc,
      sdsl

		};
		fieldlist tmpallfields = new fieldlist(fields);

		// Same 54 entries in the same order as fields, including each colr element.
		field tfields[] =
		{
			host,
			crdt,
			crtm,
			crpg,
			crop,
			modt,
			motm,
			mopg,
			moop,
			sgon ,
			acfg ,
			prwt ,
			emfr ,
			oafn ,
			safn ,
			chad ,
			dldt ,
			ssl$ ,
			pofg ,
			qcko ,
		  dtas ,
			octm ,
	    auem,
	    sret,
	    sref,
      spos,
      isos,
      tmas,
      dltm,
      emcr,
      colr[0],
      colr[1],
      colr[2],
      colr[3],
      colr[4],
      colr[5],
      colr[6],
      colr[7],
      colr[8],
      colr[9],
      colr[10],
      colr[11],
      colr[12],
      colr[13],
      colr[14],
      colr[15],
      colr[16],
      colr[17],
      colr[18],
      colr[19],
      savp,
      sacp,
      prsc,
      sdsl

		};

		fieldlist tmptfields = new fieldlist(tfields);
    // The 4000 record length is set before setup, so it is already in place when setup receives
    // the field lists.
    this.setrecordlength(4000);
		this.setup(tmpallfields,tmptfields,0);
		fstring IO = new fstring(":IO");
		fstring TXT = new fstring(".TXT");
		fstring ISI = new fstring(".ISI");
		fstring AIM = new fstring(".AIM");

		field f1[] = {
			new fstring("IOC"),
			new ALruntimefield("CACOMP",session),
			TXT,IO
		};

		fieldlist tf1 = new fieldlist(f1);
		this.addtfile(tf1);
		// Called after addtfile, in the same order as in iic.
		this.setSingleRecord(true);
	}
}
