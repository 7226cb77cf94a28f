package com.galnozo.io;

import com.galnozo.fpjava.al.fnumber;

/**
 * Numeric field: web image number.
 */
public class wino
	extends fnumber
{
	public wino()
	{
		this ("wino", "Web Image Number");
	} // ctor

	public wino(String fieldCodeIn)
	{
		this (fieldCodeIn, "Web Image Number");
	} // ctor

	public wino(String fieldCodeIn, String prompt)
	{
		// Every constructor ends here, so the 6, 0 sizing is fixed for all instances.
		super (6, 0, fieldCodeIn, prompt);
	} // ctor

} // wino
