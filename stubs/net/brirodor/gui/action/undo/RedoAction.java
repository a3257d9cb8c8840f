// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.action.undo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Stand-in for the host framework's "Redo" action of an UndoAdapter. */
public class RedoAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private final UndoAdapter mAdapter;

	RedoAction(final UndoAdapter adapter)
	{
		super("Redo");
		putValue(SHORT_DESCRIPTION, "Redo the last undone edit");
		mAdapter = adapter;
	}

	public void actionPerformed(final ActionEvent e)
	{
		mAdapter.redo();
		mAdapter.update();
	}
}
