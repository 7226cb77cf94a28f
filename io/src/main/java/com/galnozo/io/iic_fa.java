/*
 * Describes the iic record layout to the DBCfileparent base. The constructor builds one field
 * object per column and registers them through setup. It then adds a text-file name list made of
 * IIC, the session's CACOMP runtime field, .TXT and :IO, and marks the file as a single record. No
 * index file is added here, unlike the iim, iit and iod classes. wino is the only column besides
 * the eight create/modify fields.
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
* This is the File Access class for the iic file,
* "Image counter file"
*
**/

public class iic_fa extends DBCfileparent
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

	public iic_fa( ALsession lsession,
	              FileContext lcontext ) throws fpException
	{

		super( lsession,lcontext);
		filecode = "iic";
		system = "io";

		wino = new wino( "wino", "Next Web Image Number" );
		crdt = new crdt( "crdt", "Create Date" );
		crtm = new crtm( "crtm", "Create time" );
		crpg = new crpg( "crpg", "Create program" );
		// Only the program and operator fields are given the session; the date and time fields are
		// created without one.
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

		// Holds the same field objects in the same order as fields, wrapped in a second fieldlist
		// for the second setup argument.
		field tfields[] =
		{
			wino,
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
		fstring IO = new fstring(":IO");
		fstring TXT = new fstring(".TXT");
		fstring ISI = new fstring(".ISI");
		fstring AIM = new fstring(".AIM");

		field f1[] = {
			new fstring("IIC"),
			new ALruntimefield("CACOMP",session),
			TXT,IO
		};

		fieldlist tf1 = new fieldlist(f1);
		this.addtfile(tf1);
		// Called after addtfile; iim, iit and iod, which attach index files instead, never make
		// this call.
		this.setSingleRecord(true);

	}
}
