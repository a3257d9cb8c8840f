/*
 * Toolbar action that regenerates the editor's QR image from its current settings; errors from
 * generateImage propagate out of performAction.
 */
package net.brirodor.plugins.filehandler.qrcode;

import java.awt.event.ActionEvent;

import net.brirodor.gui.DesktopAction;

/**
 * Action that generates the QR code.
 *
 */
public class GenerateQRCodeAction extends DesktopAction {

	private static final long serialVersionUID = 4675280437197249824L;

    private final QRCodeEditor mEditor;

	public GenerateQRCodeAction(QRCodeEditor editor) {
		super(false);
		mEditor = editor;
	}

	protected final void performAction(ActionEvent e) throws Exception
	{
		mEditor.generateImage();
	}

}
