/*
 * Describes a web-image record file to the DBCfileparent framework. The constructor creates
 * eighteen field objects, registers them through setup, and then declares two indexes with
 * addifile. The first index is keyed on wino alone and the second on witp followed by wino. Each
 * index gets its own name list, built from the "WIM" prefix, the session's runtime CACOMP value
 * and fixed suffixes, while both share the afnamOne list. The session taken by super is later
 * handed to the runtime name parts and to four of the fields.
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
import com.galnozo.fpjava.al.yn;
import com.galnozo.fpjava.fpException;

public class wim_fa extends DBCfileparent
{
	public  field		wino;
	public  field		witp;
	public  field		desc;
	public  field		wpth;
	public  field		twpt;
	public  field		path;
	public  field		tpth;
	public  field		flnm;
	public  field		tfnm;
	public  field		inac;
	public  field		crdt;
	public  field		crtm;
	public  field		crpg;
	public  field		crop;
	public  field		modt;
	public  field		motm;
	public  field		mopg;
	public  field		moop;

	public wim_fa (ALsession alSess, FileContext fileType) throws fpException
	{
		// 'super' must be the first call
		super (alSess, fileType);

		((fileparent) this).filecode = "wim";
		((fileparent) this).system = "io";

		//	Setup field objects
		wino  = new wino (                          "wino", "Web Image Number");
		witp  = new witp (                          "witp", "Web Image Type");
		// Built as a plain fstring with 500 passed in, where wit_fa uses a dedicated desc field
		// class instead.
		desc  = new fstring(               500   ,  "desc", "Description");
		// All four path fields share one field class and differ only in code and prompt.
		wpth  = new path (                          "wpth", "Web Path");
		twpt  = new path (                          "twpt", "Thumbnail Web Path");
		path  = new path (                          "path", "Absolute Path");
		tpth  = new path (                          "tpth", "Thumbnail Absolute Path");
		flnm  = new flnm (                          "flnm", "Filename");
		tfnm  = new flnm (                          "tfnm", "Thumbnail Filename");
		inac  = new yn (                            "inac", "Inactive (Y/N)");
		crdt  = new crdt (                          "crdt", "Create Date");
		crtm  = new crtm (                          "crtm", "Create time");
		// Only the two program fields and the two operator fields are given the session; the date
		// and time fields are built without it.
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

		// Both lists name the same eighteen fields in the same order but are separate fieldlist
		// objects. A new field must go into both and be constructed above, or the list would hold
		// null.
		fieldlist allFields =
			(new fieldlist (
								wino ,
								witp ,
								desc ,
								wpth ,
								twpt ,
								path ,
								tpth ,
								flnm ,
								tfnm ,
								inac ,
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
								wino ,
								witp ,
								desc ,
								wpth ,
								twpt ,
								path ,
								tpth ,
								flnm ,
								tfnm ,
								inac ,
								crdt ,
								crtm ,
								crpg ,
								crop ,
								modt ,
								motm ,
								mopg ,
								moop
							);

		// Runs only once every field object exists, and before either index is declared.
		super.setup (allFields, faFields, 0);
		// The suffix parts are shared across the arrays below: txtExt and sysExt appear only in
		// afnamOne, and isiExt and ioExt only in the index name lists.
		fstring ioExt = new fstring (":IOI");
		fstring sysExt = new fstring (":IO" );
		fstring txtExt = new fstring (".TXT");
		fstring isiExt = new fstring (".ISI");
		fstring aimExt = new fstring (".AIM");

		field afnamOne[] =
				{
						new fstring ("WIM"),				// extended beginning filename
						new ALruntimefield ("CACOMP", session),	// runtime CACOMP value
						txtExt,
						sysExt
				};

		field afnamTwo[] =
				{
						new fstring ("WIM"),
						new ALruntimefield ("CACOMP", session),
						isiExt,
						ioExt
				};

		// Differs from afnamTwo only by the "2" placed before the extension, which keeps the two
		// index names apart: WIM + CACOMP value + 2 + .ISI + :IOI against WIM + CACOMP value +
		// .ISI + :IOI.
		field afnamThree[] =
				{
						new fstring ("WIM"),
						new ALruntimefield ("CACOMP", session),
						new fstring ("2"),
						isiExt,
						ioExt
				};

		field indcfldlist[] =				// key fields of the primary index.
				{
					wino
				};

		// witp is listed ahead of wino, so this index needs both values, not just the image
		// number.
		field indfldlist[] =				// fields needed to access particular natural keys.
				{
					witp,
					wino
				};

		// Both calls pass afnamOne last, so the two indexes differ only in their key fields and
		// their own name list.
		addifile (new fieldlist (indcfldlist), new fieldlist (afnamTwo), new fieldlist (afnamOne));
		addifile (new fieldlist (indfldlist), new fieldlist (afnamThree), new fieldlist (afnamOne));
	} // wim_fa constructor

} // wim_fa
