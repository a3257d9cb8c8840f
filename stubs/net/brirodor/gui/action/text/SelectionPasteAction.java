// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.action.text;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/** Stand-in for the host framework's "Paste" action on a text component. */
public class SelectionPasteAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private final JTextComponent mText;

	public SelectionPasteAction(final JTextComponent text)
	{
		super("Paste");
		putValue(SHORT_DESCRIPTION, "Paste the clipboard's text");
		mText = text;
	}

	public void actionPerformed(final ActionEvent e)
	{
		mText.paste();
	}
}
