// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.action.undo;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/** Stand-in for the host framework's undo support: records the edits of a text component's document. */
public class UndoAdapter extends UndoManager
{
	private static final long serialVersionUID = 1L;

	private final UndoAction mUndoAction = new UndoAction(this);
	private final RedoAction mRedoAction = new RedoAction(this);
	private Document mDocument;

	public UndoAdapter()
	{
		update();
	}

	/** Records the edits of the component's document, once however often it is called. */
	public void attachTo(final JTextComponent text)
	{
		if (mDocument != text.getDocument())
		{
			close();
			mDocument = text.getDocument();
			mDocument.addUndoableEditListener(this);
		}
	}

	/** Drops what is recorded, so undo stops here. */
	public void markAsUnmodified()
	{
		discardAllEdits();
		update();
	}

	@Override
	public void undoableEditHappened(final UndoableEditEvent e)
	{
		super.undoableEditHappened(e);
		update();
	}

	public UndoAction getUndoAction()
	{
		return mUndoAction;
	}

	public RedoAction getRedoAction()
	{
		return mRedoAction;
	}

	/** Stops recording. */
	public void close()
	{
		if (mDocument != null)
			mDocument.removeUndoableEditListener(this);
		mDocument = null;
	}

	/** Enables the actions where there is something to undo or redo. */
	void update()
	{
		mUndoAction.setEnabled(canUndo());
		mRedoAction.setEnabled(canRedo());
	}
}
