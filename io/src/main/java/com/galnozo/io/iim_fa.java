/*
 * Defines the iim image record for DBCfileparent. Eighteen fields are created, passed twice to
 * setup, and then two index files are attached with addifile. Each addifile call gets its key
 * fields, an index name list ending in .ISI and :IOI, and the same f1 list ending in .TXT and :IO.
 * The first index is keyed on wino alone, and the second on witp followed by wino.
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
import com.galnozo.fpjava.al.yn;
import com.galnozo.fpjava.fpException;

/**
*
* This is the File Access class for the iim file,
* "ImageFile"
*
**/

public class iim_fa extends DBCfileparent
{

	public field wino;
	public field witp;
	public field desc;
	public field wpth;
	public field twpt;
	public field path;
	public field tpth;
	public field flnm;
	public field tfnm;
	public field inac;
	public field crdt;
	public field crtm;
	public field crpg;
	public field crop;
	public field modt;
	public field motm;
	public field mopg;
	public field moop;

	public iim_fa( ALsession lsession,
	              FileContext lcontext ) throws fpException
	{

		super( lsession,lcontext);
		filecode = "iim";
		system = "io";

		wino = new wino( "wino", "Web Image Number" );
		witp = new witp( "witp", "Web Image Type" );
		// desc is a plain fstring with size argument 500. The full-size and thumbnail columns
		// reuse the same path and flnm types.
		desc = new fstring( 500, "desc", "Description" );
		wpth = new path( "wpth", "Web Path" );
		twpt = new path( "twpt", "Thumbnail Web Path" );
		path = new path( "path", "Absolute Path" );
		tpth = new path( "tpth", "Thumbnail Absolute Path" );
		flnm = new flnm( "flnm", "Filename" );
		tfnm = new flnm( "tfnm", "Thumbnail Filename" );
		// inac is a yn field; it is in the record but in neither index key.
		inac = new yn( "inac", "Inactive (Y/N)" );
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

		field fields[] =
		{
			wino,
			witp,
			desc,
			wpth,
			twpt,
			path,
			tpth,
			flnm,
			tfnm,
			inac,
			crdt,
			crtm,
			crpg,
			crop,
			modt,
			motm,
			mopg,
			moop

		};
		fieldlist tmpallfields = new fieldlist(fields);

		// Identical to fields element for element, so both fieldlists given to setup share the
		// same eighteen field objects.
		field tfields[] =
		{
			wino,
			witp,
			desc,
			wpth,
			twpt,
			path,
			tpth,
			flnm,
			tfnm,
			inac,
			crdt,
			crtm,
			crpg,
			crop,
			modt,
			motm,
			mopg,
			moop

		};

		fieldlist tmptfields = new fieldlist(tfields);

		this.setup(tmpallfields,tmptfields,0);
		fstring IOI = new fstring(":IOI");
		fstring IO = new fstring(":IO");
		fstring TXT = new fstring(".TXT");
		fstring ISI = new fstring(".ISI");
		fstring AIM = new fstring(".AIM");

		field f1[] = {
			new fstring("IIM"),
			new ALruntimefield("CACOMP",session),
			TXT,IO
		};

		field f2[] = {
			new fstring("IIM"),
			new ALruntimefield("CACOMP",session),
			ISI,IOI
		};

		// f3 differs from f2 only by the extra "2" element before .ISI, which keeps the second
		// index's name list distinct from the first.
		field f3[] = {
			new fstring("IIM"),
			new ALruntimefield("CACOMP",session),
			new fstring("2"),ISI,IOI
		};

		field i1[] = { wino };
		// i1 uses wino by itself, while i2 puts witp ahead of wino.
		field i2[] = { witp,wino };

		this.addifile( new fieldlist(i1),
		               new fieldlist(f2),
		               new fieldlist(f1) );

		// The same f1 object is passed as the third argument to both addifile calls.
		this.addifile( new fieldlist(i2),
		               new fieldlist(f3),
		               new fieldlist(f1) );

	}
}
