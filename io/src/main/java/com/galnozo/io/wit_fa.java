/*
 * Describes the web-image-type file. The constructor creates ten fields, registers them through
 * setup, and declares one index on witp alone. It follows the same steps as wim_fa, using the
 * "WIT" prefix for its name parts. witp is the same field class that wim_fa puts in its second
 * index, so a type value there has the same form as this file's key.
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
import com.galnozo.fpjava.al.fileparent;
import com.galnozo.fpjava.al.fstring;
import com.galnozo.fpjava.al.modt;
import com.galnozo.fpjava.al.moop;
import com.galnozo.fpjava.al.mopg;
import com.galnozo.fpjava.al.motm;
import com.galnozo.fpjava.fpException;

public class wit_fa extends DBCfileparent
{
	public  field		witp;
	public  field		desc;
	public  field		crdt;
	public  field		crtm;
	public  field		crpg;
	public  field		crop;
	public  field		modt;
	public  field		motm;
	public  field		mopg;
	public  field		moop;

	public wit_fa (ALsession alSess, FileContext fileType) throws fpException
	{
		// 'super' must be the first call
		super (alSess, fileType);

		((fileparent) this).filecode = "wit";
		((fileparent) this).system = "io";

		//	Setup field objects
		witp  = new witp (                          "witp", "Web Image Type");
		// Uses the desc field class, unlike wim_fa, which builds its description as an fstring
		// with 500.
		desc  = new desc (                          "desc", "Description");
		crdt  = new crdt (                          "crdt", "Create Date");
		crtm  = new crtm (                          "crtm", "Create time");
		// The session is passed only to the program and operator fields; the date and time fields
		// get none.
		crpg  = new crpg (                          "crpg", "Create program");
(		crpg).setSession (session);
		crop  = new crop (                          "crop", "Create operator");
(		crop).setSession (session);
		modt  = new modt (                          "modt", "Modify Date");
		motm  = new motm (                          "motm", "Modify time");
		mopg  = new mopg (                          "mopg", "Modify program");
(		mopg).setSession (session);
		moop  = new moop (                          "moop", "Modify operator");
(		moop).setSession (session);

		//	Setup master and fields lists
		fieldlist faFields;

		// Same ten fields, in the same order, in two separate lists. A field added to the record
		// must appear in both.
		fieldlist allFields =
			(new fieldlist (
								witp ,
								desc ,
								crdt ,
								crtm ,
								crpg ,
								crop ,
								modt ,
								motm ,
								mopg ,
								moop
							));

		faFields =
					new fieldlist (
								witp ,
								desc ,
								crdt ,
								crtm ,
								crpg ,
								crop ,
								modt ,
								motm ,
								mopg ,
								moop
							);

		super.setup (allFields, faFields, 0);
		fstring ioExt = new fstring (":IOI");
		fstring sysExt = new fstring (":IO" );
		fstring txtExt = new fstring (".TXT");
		fstring isiExt = new fstring (".ISI");
		fstring aimExt = new fstring (".AIM");

		// Shared name list: "WIT", the session's CACOMP value, .TXT and :IO. It is passed last to
		// addifile.
		field afnamOne[] =
				{
						new fstring ("WIT"),				// extended beginning filename
						new ALruntimefield ("CACOMP", session),	// runtime CACOMP value
						txtExt,
						sysExt
				};

		field afnamTwo[] =
				{
						new fstring ("WIT"),
						new ALruntimefield ("CACOMP", session),
						isiExt,
						ioExt
				};

		// Holds only witp, so this key is a single field and there is no separate primary-key
		// array as in wim_fa.
		field indfldlist[] =				// fields needed to access particular natural keys.
				{
					witp
				};

		// The only index here: keyed on witp, named by afnamTwo (WIT + CACOMP value + .ISI +
		// :IOI), with afnamOne as the shared list.
		addifile (new fieldlist (indfldlist), new fieldlist (afnamTwo), new fieldlist (afnamOne));
	} // wit_fa constructor

} // wit_fa
