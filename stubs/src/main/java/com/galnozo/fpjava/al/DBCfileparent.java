// Stand-in for the framework's DBCfileparent: a file definition, its layout and its file names.
package com.galnozo.fpjava.al;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

public class DBCfileparent extends fileparent
{
	protected ALsession session;

	// the record layout; a length of 0 means the sum of the field sizes
	private fieldlist fields;
	private int recordlength;

	// one line for each file registered, built when asked so that the names follow the session
	private List<Supplier<String>> files = new ArrayList<Supplier<String>>();

	// the AIM key fields with their flag chars, as " desc(f)"
	private String aimkeys = "";

	private boolean singlerecord;

	public DBCfileparent(ALsession session, FileContext context)
	{
		this.session = session;
	}

	public void setup(fieldlist fields, fieldlist publicfields, int mode)
	{
		this.fields = fields;
	}

	public void setrecordlength(int length)
	{
		recordlength = length;
	}

	public void addifile(fieldlist keys, fieldlist indexparts, fieldlist dataparts)
	{
		files.add(() -> "data " + name(dataparts));
		files.add(() -> "index " + name(indexparts) + " keys" + ids(keys));
	}

	public void addtfile(fieldlist parts)
	{
		files.add(() -> "text " + name(parts));
	}

	public void addafile(fieldlist aimparts, fieldlist dataparts)
	{
		files.add(() -> "data " + name(dataparts));
		files.add(() -> "aim " + name(aimparts) + " keys" + aimkeys);
	}

	public void addAimKey(field key, char flag)
	{
		aimkeys += " " + key.id + "(" + flag + ")";
	}

	public void setSingleRecord(boolean single)
	{
		singlerecord = single;
	}

	// e.g. for ioh_fa, company 01:
	//	io/ioh length 1431
	//	fields sono 8 lookup=com.galnozo.io/ioh, cust 6 upper lookup=com.galnozo.io/icm search=..., ...
	//	data :IO IOH01.TXT
	//	index :IOI IOH01.ISI keys sono
	//	index :IOI IOH012.ISI keys stat proc sono
	//	index :IOI IOH013.ISI keys stat orcs cust sono
	public String toString()
	{
		int length = recordlength;
		String layout = "";
		for (field f : fields.fields)
		{
			if (recordlength == 0)
				length += f.size;
			layout += (layout.isEmpty() ? "" : ", ") + f.id + " " + f.size
				+ (f.info.uppercase ? " upper" : "")
				+ (f.lookuptablefilecode != null ? " lookup=" + f.lookuptablesystem + "/" + f.lookuptablefilecode : "")
				+ (f.searchmodule != null ? " search=" + f.searchmodule : "")
				+ (f.validater != null ? " validator=" + f.validater : "");
		}

		// a data file that several indexes share is one line
		Set<String> lines = new LinkedHashSet<String>();
		lines.add(system + "/" + filecode + " length " + length);
		lines.add("fields " + layout);
		for (Supplier<String> file : files)
			lines.add(file.get());
		if (singlerecord)
			lines.add("single record");
		return String.join("\n", lines);
	}

	// the logical directory (the part starting with ':'), a space, and the name the other parts make
	private String name(fieldlist parts)
	{
		String dir = "", name = "";
		for (field f : parts.fields)
		{
			if (f.id.startsWith(":"))
				dir = f.id;
			else
				name += f.text();
		}
		return dir + " " + name;
	}

	private String ids(fieldlist keys)
	{
		String ids = "";
		for (field f : keys.fields)
			ids += " " + f.id;
		return ids;
	}
}
