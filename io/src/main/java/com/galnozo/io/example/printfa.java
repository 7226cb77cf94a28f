package com.galnozo.io.example;

import com.galnozo.fpjava.al.ALsession;
import com.galnozo.fpjava.al.FileContext;
import com.galnozo.fpjava.fpException;
import com.galnozo.io.icm_fa;
import com.galnozo.io.ioc_fa;
import com.galnozo.io.ioh_fa;
import com.galnozo.io.psw_fa;

// Prints the record layout and the file names of four file definitions, for company 01 and work
// file W00123.
public class printfa
{
	public static void main(String[] args) throws fpException
	{
		ALsession session = new ALsession();
		session.setvalue("CACOMP", "01");
		session.setvalue("CAWKFNO", "W00123");

		System.out.println(new icm_fa(session, new FileContext()) + "\n");
		System.out.println(new ioh_fa(session, new FileContext()) + "\n");
		System.out.println(new psw_fa(session, new FileContext()) + "\n");
		System.out.println(new ioc_fa(session, new FileContext()));
	}
}
