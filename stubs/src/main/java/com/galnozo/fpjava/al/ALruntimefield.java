// Stand-in for the framework's ALruntimefield: a file name part whose text is a session value.
package com.galnozo.fpjava.al;

public class ALruntimefield extends field
{
	public ALruntimefield(String name, ALsession session)
	{
		super(0, name);
		setSession(session);
	}

	// read when the name is built, so a value changed later is the one used
	String text()
	{
		return session.getvalue(id);
	}
}
