/*
 * Describes the iit image-type record. witp and desc plus the eight create/modify fields are built
 * and handed to setup as two identical fieldlists. One index keyed on witp is then attached. The
 * index call pairs an IIT name list ending in .ISI and :IOI with the f1 list ending in .TXT and
 * :IO.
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
* This is the File Access class for the iit file,
* "Image Type"
*
**/

public class iit_fa extends DBCfileparent
{

	public field witp;
	public field desc;
	public field crdt;
	public field crtm;
	public field crpg;
	public field crop;
	public field modt;
	public field motm;
	public field mopg;
	public field moop;

	public iit_fa( ALsession lsession,
	              FileContext lcontext ) throws fpException
	{

		super( lsession,lcontext);
		filecode = "iit";
		system = "io";

		witp = new witp( "witp", "Web Image Type" );
		// desc here uses the desc type, not the 500-size fstring that the iim record uses for its
		// desc.
		desc = new desc( "desc", "Description" );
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
			witp,
			desc,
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

		// Matches fields exactly, so the second setup argument covers every column, including the
		// create/modify fields.
		field tfields[] =
		{
			witp,
			desc,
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
			new fstring("IIT"),
			new ALruntimefield("CACOMP",session),
			TXT,IO
		};

		field f2[] = {
			new fstring("IIT"),
			new ALruntimefield("CACOMP",session),
			ISI,IOI
		};

		// The only index uses witp as its single key field; desc and the create/modify fields are
		// not part of any key.
		field i1[] = { witp };

		this.addifile( new fieldlist(i1),
		               new fieldlist(f2),
		               new fieldlist(f1) );

	}
}
