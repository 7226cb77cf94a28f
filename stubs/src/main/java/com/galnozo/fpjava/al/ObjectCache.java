// Stand-in for the framework's ObjectCache: a thread-safe map whose entries expire after a number of seconds.
package com.galnozo.fpjava.al;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ObjectCache
{
	private final Map<Object, Object> values = new HashMap<Object, Object>();
	private final Map<Object, Long> expires = new HashMap<Object, Long>();

	public synchronized void put(Object key, Object value, int seconds)
	{
		values.put(key, value);
		expires.put(key, System.currentTimeMillis() + seconds * 1000L);
	}

	// The value, or null once it has expired.
	public synchronized Object get(Object key)
	{
		purge();
		return values.get(key);
	}

	// The keys still live, as a copy that the caller may iterate.
	@SuppressWarnings("rawtypes")
	public synchronized Set getKeys()
	{
		purge();
		return new HashSet<Object>(values.keySet());
	}

	private void purge()
	{
		long now = System.currentTimeMillis();
		Iterator<Map.Entry<Object, Long>> it = expires.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<Object, Long> e = it.next();
			if (e.getValue() <= now)
			{
				values.remove(e.getKey());
				it.remove();
			}
		}
	}
}
