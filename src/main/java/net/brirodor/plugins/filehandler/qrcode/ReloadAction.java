/*
 * Toolbar action that reads the scanner's current file again from disk. As a result, the shown
 * image is replaced and the earlier scan result is cleared.
 */
package net.brirodor.plugins.filehandler.qrcode;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;

public class ReloadAction															extends DesktopAction
{
	private static final long										serialVersionUID						= 8668589199926108397L;

	private final QRCodeScanner										mScanner;


	/** Creates a new action object for given UI component. */
	public ReloadAction(final QRCodeScanner scanner)
	{
		super(false);
		mScanner = scanner;
	}


	@Override
	protected final void performAction(ActionEvent event)
		throws Exception
	{
		mScanner.reloadFile();
	}


}
