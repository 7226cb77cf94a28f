// Stand-in for the framework's FileContext: the context a file definition is opened in.
package com.galnozo.fpjava.al;

public class FileContext
{
}
