// Stand-in for the framework's fpException: the checked exception of the com.galnozo.fpjava framework.
package com.galnozo.fpjava;

public class fpException extends Exception
{
	public fpException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
