// Stand-in for the framework's fileparent: the system and code of a file definition.
package com.galnozo.fpjava.al;

public class fileparent
{
	public String filecode;
	public String system;
}
