/*
 * Takes an image from the system clipboard and hands it to the QR code scanner as a BufferedImage.
 * performAction checks for the image flavor, fetches the contents and converts any image that is
 * not a BufferedImage by drawing it into a new ARGB image. When a step finds nothing, it logs a
 * warning and returns without touching the scanner.
 */
package net.brirodor.plugins.filehandler.qrcode;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import net.brirodor.gui.DesktopAction;
import net.brirodor.util.Logger;

/**
 * Action that pastes from the system clipboard.
 *
 */
public class ClipboardPasteAction extends DesktopAction {

	private static final long serialVersionUID = 1578875556179819335L;
	private static final Logger logger = Logger.getLogger(ClipboardPasteAction.class);

    private final QRCodeScanner mScanner;

	public ClipboardPasteAction(QRCodeScanner scanner) {
		super(false);
		mScanner = scanner;
	}

	protected final void performAction(ActionEvent e) throws Exception
	{
		final Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Checked first so that text or other clipboard contents end with a warning rather than an
		// exception from getTransferData.
		if (!clpbrd.isDataFlavorAvailable(DataFlavor.imageFlavor))
		{
			logger.warn("no image contents available in clipboard");
			return;
		}
		final Transferable data = clpbrd.getContents(this);
		if (data == null)
		{
	    	logger.warn("could not get image contents from clipboard");
			return;
		}
		// This can still throw if the clipboard changed after the check, and the exception
		// propagates out of performAction.
		final Object imgObj = data.getTransferData(DataFlavor.imageFlavor);
		if (imgObj == null)
		{
	    	logger.warn("could not get image data from clipboard");
			return;
		}
		final BufferedImage image;
		if (imgObj instanceof BufferedImage)
		{
			if (logger.isDebugEnabled())
				logger.debug("=> detected BufferedImage");
			// A BufferedImage is passed on as it is, without copying.
			image = (BufferedImage) imgObj;
		}
		else
		{
			if (logger.isDebugEnabled())
				logger.debug("=> detected Image");
			// Any other image is redrawn into an ARGB BufferedImage, because the scanner only
			// accepts a BufferedImage.
			// ImageIcon waits until the image is loaded, so its size is known here instead of -1.
			final Image img = new ImageIcon((Image)imgObj).getImage();
			final int imgWidth = img.getWidth(null), imgHeight = img.getHeight(null);
			image = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);
		    final Graphics2D g2d = image.createGraphics();
		    try
		    {
				// Draws at the image's own width and height, so nothing is scaled; dispose in
				// finally frees the graphics even if drawing fails.
				g2d.drawImage(img, 0, 0, imgWidth, imgHeight, null);
		    }
		    finally
		    {
		    	g2d.dispose();
		    }
		}
		mScanner.setImage(image);
	}

}
