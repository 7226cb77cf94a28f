/*
 * Describes the iod order-detail record. Its columns are sono, line, product, price, quantity and
 * amount, the eight create/modify fields, then hsdt, pkin and fill. All seventeen fields go to
 * setup twice. One index keyed on sono then line is then attached, pairing an IOD .ISI/:IOI name
 * list with the IOD .TXT/:IO list.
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

/**
*
* This is the File Access class for the iod file,
* "Order Detail file"
*
**/

public class iod_fa extends DBCfileparent
{

	public field sono;
	public field line;
	public field prod;
	public field pric;
	public field qnty;
	public field amnt;
	public field crdt;
	public field crtm;
	public field crpg;
	public field crop;
	public field modt;
	public field motm;
	public field mopg;
	public field moop;
	public field hsdt;
	public field pkin;
	public field fill;

	public iod_fa( ALsession lsession,
	              FileContext lcontext ) throws fpException
	{

		super( lsession,lcontext);
		filecode = "iod";
		system = "io";

		sono = new sono( "sono", "Sales Order Number" );
		line = new line( "line", "Order Line" );
		// prod is a plain fstring of size 20, while price, quantity and amount use the price,
		// qnty2 and amnt types.
		prod = new fstring(20, "prod", "Product code" );
		pric = new price( "pric", "Price" );
		qnty = new qnty2( "qnty", "Quantity" );
		amnt = new amnt( "amnt", "Amount" );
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
		hsdt = new fstring(40, "hsdt", "Host System Data");
		pkin = new fstring(30, "pkin", "Picking/Invoicing Instructions");
		// fill is the only field built with an empty label.
		fill = new fstring(40, "fill", "");

		field fields[] =
		{
			sono,
			line,
			prod,
			pric,
			qnty,
			amnt,
			crdt,
			crtm,
			crpg,
			crop,
			modt,
			motm,
			mopg,
			moop,
			hsdt,
			pkin,
			fill
		};
		fieldlist tmpallfields = new fieldlist(fields);

		// Same seventeen fields in the same order as fields, ending with hsdt, pkin and fill.
		field tfields[] =
		{
			sono,
			line,
			prod,
			pric,
			qnty,
			amnt,
			crdt,
			crtm,
			crpg,
			crop,
			modt,
			motm,
			mopg,
			moop,
			hsdt,
			pkin,
			fill
		};

		fieldlist tmptfields = new fieldlist(tfields);

		this.setup(tmpallfields,tmptfields,0);
		fstring IOI = new fstring(":IOI");
		fstring IO = new fstring(":IO");
		fstring TXT = new fstring(".TXT");
		fstring ISI = new fstring(".ISI");
		fstring AIM = new fstring(".AIM");

		field f1[] = {
			new fstring("IOD"),
			new ALruntimefield("CACOMP",session),
			TXT,IO
		};

		field f2[] = {
			new fstring("IOD"),
			new ALruntimefield("CACOMP",session),
			ISI,IOI
		};

		// The key has two fields, sono first and line second; the index is not keyed on either
		// field alone.
		field i1[] = { sono,line };

		// f1 is used only as the third addifile argument; no separate addtfile call is made,
		// unlike iic and ioc.
		this.addifile( new fieldlist(i1),new fieldlist(f2),new fieldlist(f1) );

	}
}
