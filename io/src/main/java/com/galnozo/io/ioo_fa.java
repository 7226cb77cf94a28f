/*
 * Describes a single-record io work file holding a print destination, ten yes/no flags, ten dates,
 * a customer and the create and modify audit fields. The flags and dates are ten-element arrays
 * flattened element by element into both field lists. The record length is set to 4000 before
 * setup. The only file registered is a work file whose path comes from the session's CAWKFNO
 * value, with no index, and the definition is marked single-record last.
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
import com.galnozo.fpjava.al.fdate;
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
 * Array elements are separate field objects that also sit in the field lists, so setting msfg[3]
 * changes the value the lists hold at that position.
 */
public class ioo_fa extends DBCfileparent
{
	public field prnt;
	public field msfg[];
	public field date[];
	public field cust;  
	public field crdt; 
	public field crtm;  
	public field crpg;  
	public field crop;  
	public field modt; 
	public field motm; 
	public field mopg; 
	public field moop;     
	
	public ioo_fa (ALsession sess, FileContext fctx) throws fpException	
	{
		super (sess, fctx);
		filecode = "ioo";
		system = "io";  
		
		prnt          = new prnt             ("prnt","Print Destination");     
		// All ten flags share one label and differ only by a name suffix equal to their array
		// index. Growing the array also needs new entries in both lists, which name each element
		// explicitly.
		msfg          = new field   [10];  
		msfg    [0]   = new yn               ("msfg_0","Miscellaneous Flags");                     
		msfg    [1]   = new yn               ("msfg_1","Miscellaneous Flags");                  
		msfg    [2]   = new yn               ("msfg_2","Miscellaneous Flags");                  
		msfg    [3]   = new yn               ("msfg_3","Miscellaneous Flags");                  
		msfg    [4]   = new yn               ("msfg_4","Miscellaneous Flags");                 
		msfg    [5]   = new yn               ("msfg_5","Miscellaneous Flags");                  
		msfg    [6]   = new yn               ("msfg_6","Miscellaneous Flags");                 
		msfg    [7]   = new yn               ("msfg_7","Miscellaneous Flags");                  
		msfg    [8]   = new yn               ("msfg_8","Miscellaneous Flags");                 
		msfg    [9]   = new yn               ("msfg_9","Miscellaneous Flags");                 
		// The dates follow the same scheme: element i is named date_i and built as an fdate with 0
		// as its first argument, as ordt is in the ioh definition.
		date          = new field   [10];                   
		date    [0]   = new fdate            (0,"date_0","Dates");                       
		date    [1]   = new fdate            (0,"date_1","Dates");                      
		date    [2]   = new fdate            (0,"date_2","Dates");                      
		date    [3]   = new fdate            (0,"date_3","Dates");                     
		date    [4]   = new fdate            (0,"date_4","Dates");                     
		date    [5]   = new fdate            (0,"date_5","Dates");                     
		date    [6]   = new fdate            (0,"date_6","Dates");                     
		date    [7]   = new fdate            (0,"date_7","Dates");                     
		date    [8]   = new fdate            (0,"date_8","Dates");                     
		date    [9]   = new fdate            (0,"date_9","Dates");                     
		cust          = new cust             ("cust","Customer");   
		crdt          = new crdt             ("crdt","Create Date");
		crtm          = new crtm             ("crtm","Create time");
		crpg          = new crpg             ("crpg","Create program");   
		// As in the other definitions, only the program and operator audit fields receive the
		// session.
		crpg.setSession     (session);
		crop          = new crop             ("crop","Create operator");   
		crop.setSession     (session);
		modt          = new modt             ("modt","Modify Date");     
		motm          = new motm             ("motm","Modify time");  
		mopg          = new mopg             ("mopg","Modify program");   
		mopg.setSession     (session);
		moop          = new moop             ("moop","Modify operator");  
		moop.setSession     (session);     
		
		cust.getfieldinfo().setuppercase(true);
		// 30 entries: prnt, ten flags, ten dates, cust and eight audit fields. filfields repeats
		// the same objects in the same order.
		field recfields[] = {prnt,msfg[0],msfg[1],msfg[2],msfg[3],msfg[4],msfg[5],msfg[6],
				             msfg[7],msfg[8],msfg[9],date[0],date[1],date[2],date[3],date[4],date[5],
				             date[6],date[7],date[8],date[9],cust,crdt,crtm,crpg,crop,modt,motm,mopg,moop};
		
		fieldlist flR = new fieldlist(recfields);
		field filfields[] = {prnt,msfg[0],msfg[1],msfg[2],msfg[3],msfg[4],msfg[5],msfg[6],
				             msfg[7],msfg[8],msfg[9],date[0],date[1],date[2],date[3],date[4],date[5],
				             date[6],date[7],date[8],date[9],cust,crdt,crtm,crpg,crop,modt,motm,mopg,moop};
		
		fieldlist flF = new fieldlist(filfields);
		// This is the only one of these four definitions that sets a record length explicitly, and
		// it does so before setup.
		setrecordlength(4000);
		super.setup(flF,flR,0);
		
		fstring ext_wrk     = new fstring (":WRK"); 		
		fstring ext_txt     = new fstring (".TXT");
		fstring ext_isi     = new fstring (".ISI");
		fstring ext_aim     = new fstring (".AIM");

		// The work file path has no company part and no literal prefix: the session's CAWKFNO
		// value followed by .TXT and :WRK.
		field tfkey[] = {new ALruntimefield ("CAWKFNO",session), //path  
				         ext_txt,      //extension
				        ext_wrk         //id
	};

		// No addifile call follows, so unlike the other definitions this file registers no index.
		addtfile(new fieldlist(tfkey));
		setSingleRecord(true);
	}

}
