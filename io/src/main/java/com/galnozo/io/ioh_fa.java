/*
 * Defines the io system's ioh file: the constructor builds one field object per column, passes the
 * same fields to setup as both the file list and the record list, then registers three indexes.
 * The program and operator audit fields receive the session, and three code fields are upper-cased
 * before setup. Every path list starts with the literal IOH and the session's CACOMP value. The
 * three index paths differ from each other only by an inserted sequence string.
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
import com.galnozo.fpjava.al.fnumber;
import com.galnozo.fpjava.al.fstring;
import com.galnozo.fpjava.al.hhmm;
import com.galnozo.fpjava.al.modt;
import com.galnozo.fpjava.al.moop;
import com.galnozo.fpjava.al.mopg;
import com.galnozo.fpjava.al.motm;
import com.galnozo.fpjava.al.yn;
import com.galnozo.fpjava.fpException;

/**
 * Each public member is the same object placed in the field lists and the key lists, so a value
 * set through the member is the value those lists hold.
 */
public class ioh_fa extends DBCfileparent
{
	public field	sono;    
	public field	cust;   
	public field	stat;    
	public field	ordt;   
	public field	ortm;    
	public field	nlin;   
	public field	totl;    
	public field	oerf;                   
	public field	crdt; 
	public field	crtm;  
	public field	crpg;  
	public field	crop;  
	public field	modt; 
	public field	motm; 
	public field	mopg; 
	public field	moop; 
	public field	pono; 
	public field	emal;  
	public field	oafg;                  
	public field	safg;                  
	public field	proc;                   
	public field	dldt; 
	public field	hsdt;                  
	public field	dltm; 
	public field	pkin;                   
	public field	pon2;                   
	public field	comt;                   
	public field	ivin;                   
	public field	rtin;          
	public field	svia;                   
	public field	orcs;                   
	public field	fill;                   
	
	public ioh_fa (ALsession sess, FileContext fctx) throws fpException	
	{
		super (sess, fctx);
		filecode = "ioh";
		system = "io";  
        
		sono            = new sono             ("sono","Sales Order Number");
		cust            = new cust             ("cust","Customer Code");
		stat            = new status           ("stat","Order Status");
		ordt            = new fdate            (0,"ordt","Order Date");
		ortm            = new hhmm             ("ortm","Order Time");
		nlin            = new fnumber          (4,0,"nlin","Line Count");
		totl            = new amnt             ("totl","Order Total");
		oerf            = new fstring          (20,"oerf","Order Entry Reference");
		crdt            = new crdt             ("crdt","Create Date");
		crtm            = new crtm             ("crtm","Create time");
		crpg            = new crpg             ("crpg","Create program"); 
		// Only the four program and operator audit fields receive the session; the create and
		// modify date and time fields are built without it.
		crpg.setSession           (session);
		crop            = new crop             ("crop","Create operator"); 
		crop.setSession           (session);
		modt            = new modt             ("modt","Modify Date");
		motm            = new motm             ("motm","Modify time");
		mopg            = new mopg             ("mopg","Modify program"); 
		mopg.setSession           (session);
		moop            = new moop             ("moop","Modify operator");
		moop.setSession           (session);
		pono            = new fstring          (20,"pono","PO Number");
		emal            = new fstring          (50,"emal","Email Address");  
		oafg            = new yn               ("oafg","Order Acknowlegdment Sent");           
		safg            = new yn               ("safg","Shipment Acknowledgement Sent");           
		proc            = new yn               ("proc","Processor handled since last stat chg");         
		dldt            = new fdate            (0,"dldt","Requested Delivery Date");
		hsdt            = new fstring          (40,"hsdt","Host System Data");
		dltm            = new time6            ("dltm","Delivery time");
		pkin            = new fstring          (270,"pkin","Picking Instructions");  
		pon2            = new fstring          (20,"pon2","PO number 2");          
		comt            = new fstring          (270,"comt","Miscellaneous comments"); 
		ivin            = new fstring          (270,"ivin","Invoicing instructions"); 
		rtin            = new fstring          (270,"rtin","Routing Instructions"); 
		svia	     	= new svia             ("svia","Ship via");
		// orcs is built from the same cust type as the customer code, under its own name and
		// label.
		orcs	     	= new cust             ("orcs","Ordered-by customer");
		fill            = new fstring          (59,"fill","Filler");  
		// Upper-casing is switched on for cust, svia and orcs through their field info, after
		// construction and before the lists and setup.
		cust.getfieldinfo().setuppercase(true);
		svia.getfieldinfo().setuppercase(true);
		orcs.getfieldinfo().setuppercase(true);

		// recfields and realfields list the same 32 objects in the same order. A new column has to
		// go into both arrays at the same position, or the two lists given to setup will disagree.
		field recfields[] = {sono,cust,stat,ordt,ortm,nlin,totl,oerf,crdt,crtm,crpg,crop,modt,
				             motm,mopg,moop,pono,emal,oafg,safg,proc,dldt,hsdt,dltm,pkin,pon2,comt,
				             ivin,rtin,svia,orcs,fill};
		fieldlist flR = new fieldlist(recfields);
		field realfields[] = {sono,cust,stat,ordt,ortm,nlin,totl,oerf,crdt,crtm,crpg,crop,modt,
				              motm,mopg,moop,pono,emal,oafg,safg,proc,dldt,hsdt,dltm,pkin,pon2,comt,
				              ivin,rtin,svia,orcs,fill};
		fieldlist flF = new fieldlist(realfields);
		
		// The file list goes first and the record list second, with 0 as the third argument; this
		// runs before any index is registered.
		super.setup(flF,flR,0);    

		// ext_i ends every index path and ext_io ends the data path; ext_txt and ext_isi supply
		// their extensions.
		fstring ext_i      = new fstring (":IOI");
		fstring ext_io      = new fstring (":IO");
		fstring ext_txt     = new fstring (".TXT");
		fstring ext_isi     = new fstring (".ISI");
		fstring ext_aim     = new fstring (".AIM");

		field mfkey[] = {new fstring("IOH"),          //path
				         new ALruntimefield ("CACOMP",session),  //company  
				         ext_txt,      					//extension
				         ext_io       					//id
	                    };
		
		// k0 has no sequence string between company and extension, while the next two paths insert
		// 2 and 3. This keeps three .ISI files apart that share prefix, extension and id.
		field k0[] = {new fstring("IOH"),           //path
				      new ALruntimefield("CACOMP",session),       //company  
				      ext_isi,      //extension
				      ext_i         //id
	                 };
		
		field k1[] = {new fstring("IOH"),           //path
				      new ALruntimefield("CACOMP",session),       //company  
					  new fstring("2"),
				      ext_isi,      //extension
				      ext_i         //id
	                 };
		
		field k2[] = {new fstring("IOH"),           //path
    				  new ALruntimefield("CACOMP",session),       //company                            
					  new fstring("3"),
    			      ext_isi,      //extension
    			      ext_i         //id
			}  ;                   
		
		// sono is the only key of the first index and the last part of the other two; the second
		// leads with stat then proc, the third with stat, orcs and cust.
		field kf0[] = {sono};   
		field kf1[] = {stat, proc, sono};   
		field kf2[] = {stat, orcs, cust, sono};   
		// Each call pairs a key list with its index path and a fresh fieldlist over the shared
		// data path. kf0 goes with k0, kf1 with k1 and kf2 with k2, so key lists and path lists
		// must stay aligned.
		addifile (new fieldlist(kf0),new fieldlist(k0),new fieldlist(mfkey));      
		addifile (new fieldlist(kf1),new fieldlist(k1),new fieldlist(mfkey));
		addifile (new fieldlist(kf2),new fieldlist(k2),new fieldlist(mfkey));
	}
}
