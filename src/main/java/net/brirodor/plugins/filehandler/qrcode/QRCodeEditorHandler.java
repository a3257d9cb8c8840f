/*
 * Plugs the QR code editor into the file handler framework. buildUserInterface creates the editor,
 * restores its layout settings and applies the read-only flag; setFileIntoControls then loads a
 * file into it. Until the editor exists, close, isModified, notifyReadOnlyChanged and saveSettings
 * skip it.
 */
package net.brirodor.plugins.filehandler.qrcode;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import net.brirodor.gui.widget.FileHandlerBase;
import net.brirodor.gui.widget.FileHandlerNotSupportedException;
import net.brirodor.gui.widget.FileType;
import net.brirodor.util.Logger;

public final class QRCodeEditorHandler extends FileHandlerBase
{

	private static final Logger logger = Logger.getLogger(QRCodeEditorHandler.class);

	private QRCodeEditor mEditor;

	public QRCodeEditorHandler() {
		super(false);
	}

	@Override
	public void close() {
		super.close();
		if (mEditor != null)
			mEditor.close();
	}

	public boolean needsScrollPane() {
		// The editor provides its own scroll panes.
		return false;
	}

	public final boolean isModified() {
		// Returns false before the user interface is built.
		return (mEditor != null) && mEditor.isModified();
	}

	protected void notifyReadOnlyChanged() {
		if (mEditor != null)
			mEditor.setEditable(!isReadOnly());
	}

	@Override
	public void saveSettings() {
		super.saveSettings();
		if (mEditor != null)
			mEditor.saveSettings(getDialogSettings());
	}

	protected Component buildUserInterface() {
		mEditor = new QRCodeEditor();
		mEditor.loadSettings(getDialogSettings());
		mEditor.setEditable(!isReadOnly());
		return mEditor;
	}

	/**
	 * Expects buildUserInterface to have run; load errors are logged and rethrown as
	 * FileHandlerNotSupportedException.
	 */
	protected void setFileIntoControls(File file, FileType type) throws FileHandlerNotSupportedException {
		try {
			mEditor.setFile(file);
		} catch (IOException e) {
			logger.warn("error loading file into controls: " + e, e);
			throw new FileHandlerNotSupportedException(e);
		}
	}

}
