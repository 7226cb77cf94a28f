package com.galnozo.io;

import com.galnozo.fpjava.al.fnumber;

/**
 * Numeric field: web image type.
 */
public class witp
	extends fnumber
{
	public witp()
	{
		this ("witp", "Web Image Type");
	} // ctor

	public witp(String fieldCodeIn)
	{
		this (fieldCodeIn, "Web Image Type");
	} // ctor

	public witp(String fieldCodeIn, String prompt)
	{
		// All constructors end here, so wim_fa and wit_fa share this sizing.
		super (4, 0, fieldCodeIn, prompt);
	} // ctor

} // witp
