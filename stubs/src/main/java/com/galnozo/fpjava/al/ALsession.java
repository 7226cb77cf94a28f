// Stand-in for the framework's ALsession: the session's runtime values, such as CACOMP and CAWKFNO.
package com.galnozo.fpjava.al;

import java.util.HashMap;
import java.util.Map;

public class ALsession
{
	private Map<String, String> values = new HashMap<String, String>();

	public void setvalue(String name, String value)
	{
		values.put(name, value);
	}

	public String getvalue(String name)
	{
		return values.get(name);
	}
}
