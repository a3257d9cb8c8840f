// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.action.text;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/** Stand-in for the host framework's "Select none" action on a text component. */
public class SelectNoneAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private final JTextComponent mText;

	public SelectNoneAction(final JTextComponent text)
	{
		super("Select none");
		putValue(SHORT_DESCRIPTION, "Drop the selection");
		mText = text;
	}

	public void actionPerformed(final ActionEvent e)
	{
		mText.setCaretPosition(mText.getCaretPosition());
	}
}
