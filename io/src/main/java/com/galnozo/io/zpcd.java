package com.galnozo.io;

import com.galnozo.fpjava.al.fstring;

/**
 * String field: zip code.
 */
public class zpcd
	extends fstring
{
	public zpcd()
	{
		this ("zpcd", "Zip code");
	} // ctor

	public zpcd(String fieldCodeIn)
	{
		this (fieldCodeIn, "Zip code");
	} // ctor

	public zpcd(String fieldCodeIn, String prompt)
	{
		// All constructors end here, so 10 and 0x10 apply to every instance.
		super (10, fieldCodeIn, prompt, 0x10);
	} // ctor

} // zpcd
