/*
 * Decodes a barcode from the scanner's image in three phases. The start phase captures the image,
 * selection and hints and marks scanning as in progress. The run phase decodes with ZXing. The end
 * phase clears the flag and publishes the result. The fields carry data from one phase to the
 * next.
 */
package net.brirodor.plugins.filehandler.qrcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.Map;

import net.brirodor.gui.DesktopActionThreaded;

/** Starts scanning and displays result. */
public class ScanAction
	extends DesktopActionThreaded<QRCodeScanner>
{
	private static final long serialVersionUID = 591859799152530768L;

	/**
	 * Snapshot of the panel's state taken at start, so the run phase does not read the panel.
	 */
	private Map<DecodeHintType,?>									mDecodingHints;
	private Rectangle												mSelection;
	private BufferedImage											mImage;
	private Result													mRawResult;
	private ParsedResult											mParsedResult;


	/** Creates a new action object for given UI component. */
	public ScanAction(QRCodeScanner scanner)
	{
		super(scanner,"BZ-QRCodeScanning");
	}


	@Override
	protected boolean performActionStart(final ActionEvent event)
		throws Exception
	{
		QRCodeScanner ui = this.getUI();
		// Returns false when the base class refuses or a scan is already running, so scans never
		// overlap.
		if (super.performActionStart(event) && !ui.isScanningInProgress())
		{
			mDecodingHints = ui.getDecodingHints();
			mSelection = ui.getSelection();
			mImage = ui.getImage();
			// Cleared first, so a scan that finds nothing leaves both results null.
			mRawResult = null;
			mParsedResult = null;
			ui.setScanningInProgress(true);
			return true;
		}
		else
			return false;
	}


	@Override
	protected void performActionRun(final ActionEvent event)
		throws Exception
	{
		// parse the image
		BufferedImageLuminanceSource source = mSelection == null || mSelection.isEmpty() ? 
											new BufferedImageLuminanceSource(mImage) :
											new BufferedImageLuminanceSource(mImage,mSelection.x,mSelection.y,mSelection.width,mSelection.height);
		// HybridBinarizer turns the luminance source into the black-and-white bitmap that the
		// reader decodes.
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try
		{
			// NotFoundException means no barcode was found. The results then stay null, which
			// setResult shows as unrecognized with the no-result message. Other exceptions are not
			// caught here.
			mRawResult = new MultiFormatReader().decode(bitmap,mDecodingHints);
			mParsedResult = ResultParser.parseResult(mRawResult);
		}
		catch (NotFoundException ignored)
		{
		}
	}


	@Override
	protected void performActionEnd(final ActionEvent event)
		throws Exception
	{
		final QRCodeScanner ui = this.getUI();
		// The flag is cleared first. Switching it off does not touch the texts, so the following
		// setResult call is what fills in the fields.
		ui.setScanningInProgress(false);
		super.performActionEnd(event);
		ui.setResult(mSelection,mRawResult,mParsedResult);
	}

}
