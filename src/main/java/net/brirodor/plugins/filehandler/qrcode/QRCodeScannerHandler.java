/*
 * Plugs the scanner panel into the file handler framework. When the interface is built, a
 * QRCodeScanner is created and its settings are loaded from the dialog settings. Each file is then
 * loaded into it, and read errors are turned into FileHandlerNotSupportedException. Scanner
 * settings are saved only once the panel exists.
 */
package net.brirodor.plugins.filehandler.qrcode;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import net.brirodor.gui.widget.FileHandlerBase;
import net.brirodor.gui.widget.FileHandlerNotSupportedException;
import net.brirodor.gui.widget.FileType;
import net.brirodor.util.Logger;

public final class QRCodeScannerHandler								extends FileHandlerBase
{
	private static final Logger									LOG								= Logger.getLogger(QRCodeScannerHandler.class);

	private QRCodeScanner										scanner;


	public QRCodeScannerHandler()
	{
		super(true);
	}


	@Override
	public boolean needsScrollPane()
	{
		return false;									// uses its own component hierarchy
	}


	@Override
	public void saveSettings()
	{
		super.saveSettings();
		// The scanner is null until buildUserInterface has run, so there is nothing of it to save
		// before then.
		if (scanner != null)
		{
			scanner.saveSettings(getDialogSettings());
		}
	}


	@Override
	protected Component buildUserInterface()
	{
		this.scanner = new QRCodeScanner();
		// Settings are restored right after creation, before any file is shown.
		scanner.loadSettings(getDialogSettings());
		return scanner;
	}


	@Override
	protected void setFileIntoControls(final File file,final FileType fileType)
		throws FileHandlerNotSupportedException
	{
		try
		{
			scanner.setFile(file);
		}
		catch (IOException e)
		{
			// Any IOException, including the unsupported-format case from setFile, is logged and
			// rethrown wrapped, with the original as its cause.
			LOG.warn("error loading file into controls: " + e, e);
			throw new FileHandlerNotSupportedException(e);
		}
	}

}
