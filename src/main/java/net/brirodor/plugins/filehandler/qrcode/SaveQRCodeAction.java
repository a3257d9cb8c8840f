package net.brirodor.plugins.filehandler.qrcode;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;

/** Action for saving QR code image. */
public class SaveQRCodeAction														extends DesktopAction
{
	private static final long										serialVersionUID						= 4396747972691388396L;

	private final QRCodeEditor										mEditor;


	/** Creates a new action object for given UI component. */
	public SaveQRCodeAction(final QRCodeEditor editor)
	{
		super(false);
		mEditor = editor;
	}


	@Override
	protected final void performAction(ActionEvent event)
		throws Exception
	{
		// All saving work is done by QRCodeEditor.saveImage. Its exceptions are thrown on out of
		// performAction.
		mEditor.saveImage();
	}


}
