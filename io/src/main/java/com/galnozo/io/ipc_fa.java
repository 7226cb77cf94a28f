/*
 * Defines a 26-field io price-list record with product number, description, prices, quantities,
 * rounding settings and assorted flags. The record field array is cloned for the file list, so
 * both lists hold the same field objects. Every path starts with the session's CAWKFNS value and
 * ends in :DOWNLOAD. One index on the product number is registered, plus a file for the
 * description flagged with addAimKey.
 */
package com.galnozo.io;

import com.producepro.pd.pdno;
import com.galnozo.fpjava.al.ALruntimefield;
import com.galnozo.fpjava.al.ALsession;
import com.galnozo.fpjava.al.DBCfileparent;
import com.galnozo.fpjava.al.FileContext;
import com.galnozo.fpjava.al.field;
import com.galnozo.fpjava.al.fieldlist;
import com.galnozo.fpjava.al.fnumber;
import com.galnozo.fpjava.al.fstring;
import com.galnozo.fpjava.al.yn;
import com.galnozo.fpjava.fpException;

public class ipc_fa extends DBCfileparent
{
	public field pdno; 
	public field desc;  
	public field uprc;
	public field avqt;
	public field cofg;
	public field mult;
	public field sprc;
	public field sunt;
	public field spct;
	public field hide;
	public field seqn;
	public field psrc;
	public field adfg;
	public field rtrn;
	public field endi;
	public field rrdr;
	public field rner;
	public field chfg;
	public field newi;
	public field ucst;
	public field oofg;
	public field solt;
	public field orfg;
	public field comm;
	public field lbfg;                   
	public field fill;                  	

	
	public ipc_fa (ALsession sess, FileContext fctx) throws fpException	
	{
		super (sess, fctx);
		filecode = "ipc";
		system = "io";  

		// pdno is imported from another package. The other unimported types used here, such as
		// mult, unit, spct and comm, resolve within this package.
		pdno     = new pdno  ("pdno","Product number");     
		desc     = new fstring(38,"desc","Description"); 
        // As in the iop definition, desc is flagged with 'f' before setup. Here it is an fstring
        // with 38 as its first argument, not a package field type.
        addAimKey (desc,'f');		
		uprc     = new fnumber  (4,2,"uprc","Unit price");     
		avqt     = new fnumber  (6,2,"avqt","Available quantity");     
		cofg     = new yn       ("cofg","Comment Item flag");                      
		mult     = new mult     ("mult","Srp multipler");   
		sprc     = new fnumber  (3,2,"sprc","Selling price");     
		sunt     = new unit     ("sunt","Selling unit");                      
		spct     = new spct     ("spct","Selling gp %");                      
		hide     = new fstring  (1,"hide","Hidden status");  
		seqn     = new fnumber  (4,0,"seqn","Sequence");     
		psrc     = new fstring  (2,"psrc","Price source");     
		adfg     = new fstring  (1,"adfg","Ad price (Y/N/OLD) ?");                      
		rtrn     = new fnumber  (1,2,"rtrn","Retail rounding");     
		endi     = new fstring  (1,"endi","Ending in");       
		rrdr     = new fnumber  (2,0,"rrdr","Retail round down cutoff");     
		rner     = new fnumber  (1,0,"rner","Ending in round down cutoff");     
		chfg     = new fstring  (1,"chfg","Changed flag");         
		newi     = new yn       ("newi","New item");                      
		ucst     = new fnumber  (4,2,"ucst","Unit cost");     
		oofg     = new fstring  (1,"oofg","On/off sale flag");                      
		solt     = new fnumber  (2,0,"solt","Purchasing lead time");     
		orfg     = new yn       ("orfg","Order reminder flag");                      
		comm     = new comm     ("comm","Commodity");                          
		lbfg     = new yn       ("lbfg","Sell by pound flag");                      
		fill     = new fstring  (154,"fill","Filler");   
		
		// Only the selling unit is upper-cased.
		sunt     .getfieldinfo().setuppercase(true);

		field recfields[] = {pdno,desc,uprc,avqt,cofg,mult,sprc,sunt,spct,
				            hide,seqn,psrc,adfg,rtrn,endi,rrdr,
				            rner,chfg,newi,ucst,oofg,solt,orfg,
				            comm,lbfg,fill};
		fieldlist flR = new fieldlist(recfields);
		// clone makes a new array with the same field references, so a field added to recfields
		// reaches both lists, unlike the hand-copied arrays in the other definitions.
		field realfields[] = recfields. clone();
		fieldlist flF = new fieldlist(realfields);
		super.setup(flF,flR,0);
		
		// ext_i and ext_io hold the same string, so the index, .AIM and data paths differ only in
		// their extension: .ISI, .AIM or .TXT.
		fstring ext_i      = new fstring (":DOWNLOAD");
		fstring ext_io     = new fstring (":DOWNLOAD");
		fstring ext_txt    = new fstring (".TXT");
		fstring ext_isi    = new fstring (".ISI");
		fstring ext_aim    = new fstring (".AIM");

		// There is no company component, so which file is used depends only on the run-time
		// CAWKFNS value.
		field mfkey[] = {new ALruntimefield ("CAWKFNS",session),  //path  
				         ext_txt,      					//extension
				         ext_io       					//id
	                    };
		
		field ka0[] = {new ALruntimefield("CAWKFNS",session),       //path  
				      ext_aim,      //extension
				      ext_i         //id
	                 };

		field k0[] = {new ALruntimefield("CAWKFNS",session),       //path  
				      ext_isi,      //extension
				      ext_i         //id
	                 };

		field kf0[] = {pdno};
		
		// The single index is keyed on pdno alone.
		addifile (new fieldlist(kf0),new fieldlist(k0),new fieldlist(mfkey));
		addafile (new fieldlist(ka0),new fieldlist(mfkey));
	}
}
