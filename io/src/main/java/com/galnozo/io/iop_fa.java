/*
 * Defines the io system's iop product file: code, description, price, quantity available, audit
 * fields, image names, a host identifier, an inactive flag, lead time and filler. The fields go to
 * setup as identical file and record lists. Three indexes and one further file are then
 * registered, all sharing a data path of IOP, the session's CACOMP value, .TXT and :IO. The
 * description is flagged with addAimKey, and a file with the .AIM extension is added through
 * addafile.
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

public class iop_fa extends DBCfileparent
{
	public field prod;
	public field desc;  
	public field pric; 
	public field aval; 
	public field crdt; 
	public field crtm; 
	public field crpg; 
	public field crop; 
	public field modt; 
	public field motm; 
	public field mopg; 
	public field moop; 
	public field imag; 
	public field thmb; 
	public field hpid; 
	public field iafg;
	public field solt;                  
	public field fill;                   

	
	public iop_fa (ALsession sess, FileContext fctx) throws fpException	
	{
		super (sess, fctx);
		filecode = "iop";
		system = "io";  
		
		
		prod    = new fstring        (20,"prod","Product code");    
		desc    = new desc           ("desc","Description");   
		// addAimKey is called right after desc is created and before setup, with 'f' as its second
		// argument. The same desc object later leads the second index.
		addAimKey (desc,'f');
		pric          = new price    ("pric","Unit Price");  
		aval          = new quantity ("aval","Quantity Availible");  
		crdt          = new crdt     ("crdt","Create Date");
		crtm          = new crtm     ("crtm","Create time");
		crpg          = new crpg     ("crpg","Create program");  
		crpg.setSession   (session);
		crop          = new crop     ("crop","Create operator");  
		crop.setSession   (session);
		modt          = new modt     ("modt","Modify Date");     
		motm          = new motm     ("motm","Modify time");     
		mopg          = new mopg     ("mopg","Modify program");     
		mopg.setSession   (session);
		moop          = new moop     ("moop","Modify operator");  
		moop.setSession   (session);
		imag    = new fstring        (40,"imag","Image File Name");        
		thmb    = new fstring        (40,"thmb","Thumbnail Image");        
		hpid    = new fstring        (20,"hpid","Host System Product Identifer");  
		iafg          = new yn       ("iafg","Inactive ?");  
		// solt is built the same way as the lead-time field of the ipc definition in this package.
		solt    = new fnumber        (2,0,"solt","Purchasing lead time");             
		fill    = new fstring        (37,"fill","FILLER");  
       
		// 18 fields, listed in the same order in both arrays; a new column must be added to both
		// at the same position.
		field recfields[] = {prod,desc,pric,aval,crdt,crtm,crpg,crop,modt,motm,mopg,moop,
				             imag,thmb,hpid,iafg,solt,fill};
		fieldlist flR = new fieldlist(recfields);
		field realfields[] = {prod,desc,pric,aval,crdt,crtm,crpg,crop,modt,motm,mopg,moop,
				              imag,thmb,hpid,iafg,solt,fill};
		fieldlist flF = new fieldlist(realfields);
		super.setup(flF,flR,0);

		fstring ext_i     = new fstring (":IOI");
		fstring ext_io    = new fstring (":IO");
		fstring ext_txt   = new fstring (".TXT");
		fstring ext_isi   = new fstring (".ISI");
		fstring ext_aim   = new fstring (".AIM");

		field mfkey[] = {new fstring("IOP"),          //path
				         new ALruntimefield ("CACOMP",session),  //company  
				         ext_txt,      					//extension
				         ext_io       					//id
	                    };

		field k0[] = {new fstring("IOP"),           //path
				      new ALruntimefield("CACOMP",session),       //company  
				      ext_isi,      //extension
				      ext_i         //id
	                 };

		// The index paths differ only by the inserted 2 or 3, keeping the three .ISI files apart
		// under the same company.
		field k1[] = {new fstring("IOP"),           //path
				      new ALruntimefield("CACOMP",session),       //company  
					  new fstring("2"),
				      ext_isi,      //extension
				      ext_i         //id
	                 };

		field k2[] = {new fstring("IOP"),           //path
    				  new ALruntimefield("CACOMP",session),       //company                            
					  new fstring("3"),
    			      ext_isi,      //extension
    			      ext_i         //id
			}  ;                   

		// ka0 uses the .AIM extension instead of .ISI and has no sequence string; addafile pairs
		// it with the data path.
		field ka0[] = {new fstring("IOP"),           //path
				      new ALruntimefield("CACOMP",session),       //company  
				      ext_aim,      //extension
				      ext_i         //id
	                 };

		// prod ends the second and third key lists, so two rows with the same description or host
		// identifier still get different key values when their product codes differ.
		field kf0[] = {prod};   
		field kf1[] = {desc,prod};   
		field kf2[] = {hpid,prod};   
		addifile (new fieldlist(kf0),new fieldlist(k0),new fieldlist(mfkey));      
		addifile (new fieldlist(kf1),new fieldlist(k1),new fieldlist(mfkey));
		addifile (new fieldlist(kf2),new fieldlist(k2),new fieldlist(mfkey));
		// addafile takes only a path list and the data path, with no key field list.
		addafile (new fieldlist(ka0),new fieldlist(mfkey));		
	}

}
