// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import net.brirodor.gui.DesktopAction;

/** Stand-in for the host framework's "Reload" action (F5) of a helper's file. */
public class FileEditorActionReload extends DesktopAction
{
	private static final long serialVersionUID = 1L;

	private final FileEditorHelperBase mHelper;

	public FileEditorActionReload(final FileEditorHelperBase helper)
	{
		super(false);
		mHelper = helper;
		putValue(NAME, "Reload");
		putValue(SHORT_DESCRIPTION, "Reload the file from disk, dropping unsaved edits (F5)");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("F5"));
	}

	@Override
	protected void performAction(final ActionEvent event)
		throws Exception
	{
		mHelper.reload();
	}
}
