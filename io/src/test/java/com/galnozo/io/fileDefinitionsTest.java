/*
 * Checks the text form of several file definitions built from a session holding company 01 and
 * work file W00123. The first line gives the record name and length, the second the fields, and
 * each later line one physical file with its keys. File names take the session values when the
 * object is built, not when it is printed.
 */
package com.galnozo.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.galnozo.fpjava.al.ALsession;
import com.galnozo.fpjava.al.FileContext;

// The file definitions as the stand-in sees them: layout and file names, through toString.
class fileDefinitionsTest
{
	private ALsession session = new ALsession();

	fileDefinitionsTest()
	{
		session.setvalue("CACOMP", "01");
		session.setvalue("CAWKFNO", "W00123");
	}

	// the lines after the header and the fields
	private static List<String> files(Object fa)
	{
		List<String> lines = Arrays.asList(fa.toString().split("\n"));
		return lines.subList(2, lines.size());
	}

	@Test
	void companyFileWithIndexes() throws Exception
	{
		ioh_fa ioh = new ioh_fa(session, new FileContext());
		assertTrue(ioh.toString().startsWith("io/ioh length 1431\n"));
		// The data file and three indexes; the second and third index names add 2 and 3 to the
		// base name.
		assertEquals(Arrays.asList(
			"data :IO IOH01.TXT",
			"index :IOI IOH01.ISI keys sono",
			"index :IOI IOH012.ISI keys stat proc sono",
			"index :IOI IOH013.ISI keys stat orcs cust sono"), files(ioh));
	}

	@Test
	void workFileNamedFromTheWorkFileNumber() throws Exception
	{
		// The work file number W00123 becomes the file name, and the second index adds 2 to give
		// W001232.
		assertEquals(Arrays.asList(
			"data :UPLOAD W00123.TXT",
			"index :UPLOAD W00123.ISI keys line",
			"index :UPLOAD W001232.ISI keys pdno line"), files(new psw_fa(session, new FileContext())));
	}

	@Test
	void singleRecordControlFileKeepsItsSetLength() throws Exception
	{
		ioc_fa ioc = new ioc_fa(session, new FileContext());
		assertTrue(ioc.toString().startsWith("io/ioc length 4000\n"));
		// A control file with a single record lists its text file and then the "single record"
		// line.
		assertEquals(Arrays.asList("text :IO IOC01.TXT", "single record"), files(ioc));
	}

	@Test
	void aimFileWithItsKey() throws Exception
	{
		List<String> files = files(new iop_fa(session, new FileContext()));
		// Only the last line is checked, which is the AIM file with its key.
		assertEquals("aim :IOI IOP01.AIM keys desc(f)", files.get(files.size() - 1));
	}

	@Test
	void lookupAndUpperCase() throws Exception
	{
		String ioh = new ioh_fa(session, new FileContext()).toString();
		// The field text shows each field's length, with upper and the lookup and search names
		// where a field has them.
		assertTrue(ioh.contains("fields sono 8 lookup=com.galnozo.io/ioh, "
			+ "cust 6 upper lookup=com.galnozo.io/icm search=com.galnozo.io.icm__vw, stat 1, "));
		String psw = new psw_fa(session, new FileContext()).toString();
		assertTrue(psw.contains(", unit_0 2 upper lookup=com.galnozo.io/uom search=com.galnozo.io.uom__vw, "
			+ "unit_1 2 upper lookup=com.galnozo.io/uom search=com.galnozo.io.uom__vw, "));
	}

	@Test
	void namesFollowTheSessionWhenBuilt() throws Exception
	{
		ich_fa ich = new ich_fa(session, new FileContext());
		// The company changes to 02 after the definition is built, and the names must still say
		// 01.
		session.setvalue("CACOMP", "02");
		assertEquals(Arrays.asList("data :IO ICH02.TXT", "index :IOI ICH02.ISI keys page"), files(ich));
	}
}
