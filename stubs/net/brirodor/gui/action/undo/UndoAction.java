// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.action.undo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Stand-in for the host framework's "Undo" action of an UndoAdapter. */
public class UndoAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	private final UndoAdapter mAdapter;

	UndoAction(final UndoAdapter adapter)
	{
		super("Undo");
		putValue(SHORT_DESCRIPTION, "Undo the last edit");
		mAdapter = adapter;
	}

	public void actionPerformed(final ActionEvent e)
	{
		mAdapter.undo();
		mAdapter.update();
	}
}
