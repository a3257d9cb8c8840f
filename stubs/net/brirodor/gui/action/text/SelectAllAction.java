// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.action.text;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/** Stand-in for the host framework's "Select all" action on a text component. */
public class SelectAllAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private final JTextComponent mText;

	public SelectAllAction(final JTextComponent text)
	{
		super("Select all");
		putValue(SHORT_DESCRIPTION, "Select the whole text");
		mText = text;
	}

	public void actionPerformed(final ActionEvent e)
	{
		mText.selectAll();
	}
}
