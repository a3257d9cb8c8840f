// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Stand-in for the host framework's document listener that reports every change as one call. */
public abstract class DocumentModifiedAdapter implements DocumentListener
{
	/** Called on every change of the document. */
	public abstract void modifiedUpdate();

	public void insertUpdate(final DocumentEvent e)
	{
		modifiedUpdate();
	}

	public void removeUpdate(final DocumentEvent e)
	{
		modifiedUpdate();
	}

	public void changedUpdate(final DocumentEvent e)
	{
		modifiedUpdate();
	}
}
