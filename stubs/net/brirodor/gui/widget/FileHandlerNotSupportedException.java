// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

/** Stand-in for the host framework's report that a handler can't show a file. */
public class FileHandlerNotSupportedException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FileHandlerNotSupportedException(final Throwable cause)
	{
		super(cause);
	}
}
