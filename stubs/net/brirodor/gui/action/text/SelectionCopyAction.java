// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.action.text;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/** Stand-in for the host framework's "Copy" action on a text component. */
public class SelectionCopyAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private final JTextComponent mText;

	public SelectionCopyAction(final JTextComponent text)
	{
		super("Copy");
		putValue(SHORT_DESCRIPTION, "Copy the selected text");
		mText = text;
	}

	public void actionPerformed(final ActionEvent e)
	{
		mText.copy();
	}
}
