// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import net.brirodor.gui.DesktopAction;

/** Stand-in for the host framework's "Save" action (Ctrl+S) of a helper's file. */
public class FileEditorActionSave extends DesktopAction
{
	private static final long serialVersionUID = 1L;

	private final FileEditorHelperBase mHelper;

	public FileEditorActionSave(final FileEditorHelperBase helper)
	{
		super(false);
		mHelper = helper;
		putValue(NAME, "Save");
		putValue(SHORT_DESCRIPTION, "Save the file (Ctrl+S)");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl S"));
	}

	@Override
	protected void performAction(final ActionEvent event)
		throws Exception
	{
		mHelper.save();
	}
}
