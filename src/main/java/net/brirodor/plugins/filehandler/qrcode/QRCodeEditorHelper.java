/*
 * Save and load hooks for the editor's file: saving writes the editor's settings to the file and
 * clears the modified flag, while loading delegates to setFile.
 */
package net.brirodor.plugins.filehandler.qrcode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.brirodor.gui.widget.FileEditorHelperBase;

public final class QRCodeEditorHelper extends FileEditorHelperBase {

	private final QRCodeEditor mEditor;

	public QRCodeEditorHelper(QRCodeEditor editor) {
		super(editor);
		mEditor = editor;
	}

	protected final void doSaveTo(File file) throws IOException {
		final FileOutputStream out = new FileOutputStream(file);
		try {
			mEditor.saveTo(new BufferedOutputStream(out));
		} finally {
			out.close();
		}
		// Reached only when writing succeeded, so a failed save leaves the editor modified.
		mEditor.setModified(false);
	}

	protected final void doLoadFrom(File file) throws IOException {
		mEditor.setFile(file);
	}

}
