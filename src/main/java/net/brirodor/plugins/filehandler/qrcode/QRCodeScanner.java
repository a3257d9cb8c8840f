/*
 * Provides a Swing panel that shows an image, lets the user zoom, drag and select a region, and
 * displays the barcode decoded from it. An image arrives through setFile or setImage, and either
 * one clears any earlier result. A ScanAction reads the image, selection and decoding hints
 * through the package-private accessors and marks scanning as in progress. It then decodes and
 * hands the outcome back through setResult. setResult stores the scanned region and results, which
 * a paint hook draws over the picture on every repaint. The splitter position and auto-zoom flags
 * are saved and restored through a property registry.
 */
package net.brirodor.plugins.filehandler.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.widget.AlignedViewportLayout;
import net.brirodor.gui.widget.ComponentFactory;
import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.gui.widget.GridLayoutTool;
import net.brirodor.gui.widget.JButtonScrollPanel;
import net.brirodor.gui.widget.PaintHook;
import net.brirodor.gui.widget.ZoomableImage;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;

public class QRCodeScanner												extends JPanel
{
	private static final Logger										LOG												= Logger.getLogger(QRCodeScanner.class);
	private static final long										serialVersionUID								= 7463780810223162697L;

	private final ZoomableImage										mZoomableImage;
	private final JSplitPane										mSplitter;
	private final JTextField										mFormatView;
	private final JTextField										mTypeView;
	private final JTextArea											mRawView;
	private final JTextArea											mParsedView;
	private final String											mScanningMsg;
	private final String											mNoResultMsg;
	/**
	 * Built once per panel by createDecodingHints and handed unchanged to every scan through
	 * getDecodingHints.
	 */
	private final Map<DecodeHintType,?>								mDecodingHints									= createDecodingHints();

	/**
	 * Set only after setFile has read a usable image, so a failed load keeps the previous file for
	 * reloadFile. setImage alone leaves it unchanged.
	 */
	private File													mSourceFile;
	private BufferedImage											mImage;
	/**
	 * ScanAction checks this before starting, so a second scan is refused while one is running.
	 */
	private boolean													mbScanningInProgress;

	/**
	 * Region of the image that was scanned, or null for the whole image. Its top-left corner is
	 * added to each result point, because the decoder reports points relative to the cropped
	 * source it was given.
	 */
	private Rectangle												mResultSelection;
	private Result													mRawResult;
	private ParsedResult											mParsedResult;


	/** Builds the scanner view: image, result information and action items. */
	public QRCodeScanner()
	{
		this.setLayout(new BorderLayout());

		ComponentFactory factory = new ComponentFactory(this.getClass(),this);
		// Placeholder shown in all four result fields until the first scan or image load replaces
		// it.
		final String unscanned = new Message(QRCodeScanner.class,"unscanned").format();
		mScanningMsg = new Message(QRCodeScanner.class,"scanning").format();
		mNoResultMsg = new Message(QRCodeScanner.class,"no-result").format();

		mFormatView = createReadOnlyField(unscanned);
		mTypeView = createReadOnlyField(unscanned);
		factory.registerComponent(mFormatView);
		factory.registerComponent(mTypeView);

		// ZoomableImage with result adornments painted on top
		mZoomableImage = new ZoomableImage();
		// The hook makes every repaint of the image also draw the current result, so setResult
		// only needs to call repaint.
		mZoomableImage.getPaintHooks().add(new PaintHook()
			{
				@Override
				public void paintComponentAdornments(Component component, Graphics g)
				{
					paintResultAdornments(g);
				}
			});
		JScrollPane	imageScroller = new JScrollPane(mZoomableImage);
						imageScroller.setWheelScrollingEnabled(false);		// mouse wheel is used for zooming
						imageScroller.getViewport().setLayout(new AlignedViewportLayout());	// picture should be in center of viewport
		// The selection handler supplies the rectangle that getSelection returns and ScanAction
		// uses as its crop area.
		mZoomableImage.attachMouseWheelZoomer(imageScroller);
		mZoomableImage.attachMouseDragMover(imageScroller);
		mZoomableImage.attachMouseSelectionHandler(imageScroller);

		// Information
		JPanel infoPanel = GridLayoutTool.createGridPanel(
				new Component[]{new JLabel(new Message(QRCodeScanner.class,"format").format()),new JLabel(new Message(QRCodeScanner.class,"type").format())},
				new Component[]{mFormatView,mTypeView},
				false);

		// Content
		mRawView = new JTextArea(unscanned);
		mRawView.setEditable(false);
		mRawView.setFont(Font.decode("Monospaced-PLAIN-12"));
		mRawView.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		factory.registerComponent(mRawView);
		mParsedView = new JTextArea(unscanned);
		mParsedView.setEditable(false);
		mParsedView.setFont(Font.decode("Monospaced-PLAIN-12"));
		mParsedView.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		factory.registerComponent(mParsedView);
		JTabbedPane contentView = new JTabbedPane(JTabbedPane.TOP,JTabbedPane.SCROLL_TAB_LAYOUT);
		factory.registerComponent(contentView);
		factory.addNamedTab(contentView,mParsedView,"parsed",true);
		factory.addNamedTab(contentView,mRawView,"raw",true);

		JPanel rightPanel = new JPanel(new BorderLayout());
			rightPanel.add(infoPanel,BorderLayout.NORTH);
			rightPanel.add(contentView,BorderLayout.CENTER);

		// Main UI
		mSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,true,imageScroller,rightPanel);

		// Action items
		JToolBar actionItems = new JToolBar();
			actionItems.setFloatable(false);
			actionItems.setRollover(true);
		// Each toggle shares the zoom component's model, so its pressed state follows auto-zoom
		// changes made elsewhere, such as in loadSettings.
		JToggleButton autoZoomButton = new JToggleButton(mZoomableImage.getToggleAutoZoomAction());
			autoZoomButton.setModel(mZoomableImage.getAutoZoomModel());
		JToggleButton autoZoomUpButton = new JToggleButton(mZoomableImage.getToggleAutoZoomUpAction());
			autoZoomUpButton.setModel(mZoomableImage.getAutoZoomUpModel());

		actionItems.add(new JButton(new ReloadAction(this)));
			actionItems.addSeparator();
		actionItems.add(new JButton(new ScanAction(this)));
			actionItems.addSeparator();
		actionItems.add(new JButton(new ClipboardPasteAction(this)));
			actionItems.addSeparator();
		actionItems.add(new JButton(mZoomableImage.getZoomInAction()));
		actionItems.add(new JButton(mZoomableImage.getZoomOneAction()));
		actionItems.add(new JButton(mZoomableImage.getZoomFitAction()));
		actionItems.add(new JButton(mZoomableImage.getZoomOutAction()));
			actionItems.addSeparator();
		actionItems.add(autoZoomButton);
		actionItems.add(autoZoomUpButton);

		DesktopApplication.getDesktopInstance().displayHelpTextInStatusbarForActionItemsOf(actionItems);
		this.add(new JButtonScrollPanel(actionItems),BorderLayout.NORTH);
		this.add(mSplitter,BorderLayout.CENTER);
	}


	/** Creates a read-only text field: used as value holder. */
	private JTextField createReadOnlyField(final String value)
	{
		JTextField field = new JTextField(value);
		field.setEditable(false);
		field.setBorder(null);
		field.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		field.setBackground(this.getBackground());
		return field;
	}


	/** Returns whether scanning is in progress. */
	public final boolean isScanningInProgress()
	{
		return mbScanningInProgress;
	}


	/** Set indicator during scanning. */
	public final void setScanningInProgress(final boolean bScanning)
	{
		// Only a real change does anything. Switching on overwrites all four fields with the
		// scanning message. Switching off leaves them alone, because setResult fills them
		// afterwards.
		if (mbScanningInProgress != bScanning)
		{
			mbScanningInProgress = bScanning;
			if (mbScanningInProgress)	// prepare
			{
				mFormatView.setText(mScanningMsg);
				mTypeView.setText(mScanningMsg);
				mRawView.setText(mScanningMsg);
				mParsedView.setText(mScanningMsg);
			}

		}
	}


	/** Accessor for current selection in image. */
	final Rectangle getSelection()
	{
		// ScanAction passes this rectangle directly as a crop in image pixels. A null or empty
		// rectangle means the whole image is scanned.
		return mZoomableImage.getSelection();
	}


	/** Accessor for image. */
	final BufferedImage getImage()
	{
		return mImage;
	}


	/** Accessor for hints. */
	final Map<DecodeHintType,?> getDecodingHints()
	{
		return mDecodingHints;
	}


	/**
	 * Any argument may be null. Message keys are built from enum names: format QR_CODE looks up
	 * "BarcodeFormat.QR_CODE", and a null format or type looks up "unrecognized". Missing results
	 * show the no-result message in both text areas.
	 */
	public final void setResult(final Rectangle srcSelection, final Result rawResult, final ParsedResult parsedResult)
	{
		// compute texts
		final BarcodeFormat format = rawResult == null ? null : rawResult.getBarcodeFormat();
		final String formatText = new Message(QRCodeScanner.class,format==null?"unrecognized":"BarcodeFormat."+format.name()).format();
		final ParsedResultType type = parsedResult == null ? null : parsedResult.getType();
		final String typeText = new Message(QRCodeScanner.class,type==null?"unrecognized":"ParsedResultType."+type.name()).format();

		// set member
		mResultSelection = srcSelection;
		mRawResult = rawResult;
		mParsedResult = parsedResult;

		// update display
		mFormatView.setText(formatText);
		mTypeView.setText(typeText);
		mRawView.setText(mRawResult != null ? mRawResult.getText() : mNoResultMsg);
			// Resetting the caret scrolls a long text back to its start instead of leaving the
			// view where setText put it.
			mRawView.setCaretPosition(0);
		mParsedView.setText(mParsedResult != null ? mParsedResult.getDisplayResult() : mNoResultMsg);
			mParsedView.setCaretPosition(0);
		// Triggers the paint hook, so the new adornments are drawn, or the old ones vanish when
		// the result is null.
		mZoomableImage.repaint();
	}


	/** Paints the scan result over the image: selection and result points. */
	private void paintResultAdornments(final Graphics g)
	{
		// Nothing is drawn without a result or with fewer than two result points, and then not
		// even the selection box appears.
		if (mRawResult != null)
		{
			ResultPoint[] resultPoints = mRawResult.getResultPoints();
			if (resultPoints != null)
			{
				final int cnt = resultPoints.length;
				if (cnt > 1)
				{
					// retrieve points in view coordinates
					Point[]	pnt = new Point[cnt];
					int			total = 0;
					final float	zoom = mZoomableImage.getZoom();
					// Offset that converts points from the cropped region's coordinates back to
					// whole-image coordinates.
					final Point	dlt = mResultSelection == null ? new Point(0,0) : mResultSelection.getLocation();
					for (int i = 0; i < cnt; i++)
					{
						ResultPoint resultPoint = resultPoints[i];
						if (resultPoint != null)
						{
							// Null points are skipped, so pnt fills from index 0 and total counts
							// the valid entries. Example: selection at (40,20), point (10,5) and
							// zoom 2 give ((40+10)*2,(20+5)*2) = (100,50).
							pnt[total] = new Point((int)((dlt.x + resultPoint.getX())*zoom),(int)((dlt.y + resultPoint.getY())*zoom));
							total++;
						}
					}
					// paint selection
					if (mResultSelection != null)
					{
						// The selection is in image pixels, so it is scaled by the zoom and
						// truncated to match the view.
						final int x = (int) (mResultSelection.x * zoom);
						final int y = (int) (mResultSelection.y * zoom);
						final int w = (int) (mResultSelection.width * zoom);
						final int h = (int) (mResultSelection.height * zoom);
						g.setColor(Color.GREEN);
						g.drawRect(x,y,w,h);
					}
					// connect the points with lines
					if (total > 1)	// at least one segment
					{
						g.setColor(Color.RED);
						// Draws a line between every pair of points exactly once. With three
						// points the lines are 0-1, 0-2 and 1-2.
						for (int j = 1; j < total; j++)
						{
							Point p1 = pnt[j-1];
							for (int k = j; k < total; k++)
							{
								Point p2 = pnt[k];
								g.drawLine(p1.x,p1.y,p2.x,p2.y);
							}
						}
					}
				}
			}
		}
	}


	/** Decoding hints: all listed barcode formats, trying harder. */
	private static Map<DecodeHintType,?> createDecodingHints()
	{
		// The decoder tries only the formats listed here. TRY_HARDER makes it spend more time
		// searching for a barcode.
		List<BarcodeFormat> possibleFormats = new ArrayList<BarcodeFormat>();
		possibleFormats.add(BarcodeFormat.UPC_A);
		possibleFormats.add(BarcodeFormat.UPC_E);
		possibleFormats.add(BarcodeFormat.EAN_13);
		possibleFormats.add(BarcodeFormat.EAN_8);
		possibleFormats.add(BarcodeFormat.RSS_14);
		possibleFormats.add(BarcodeFormat.RSS_EXPANDED);
		possibleFormats.add(BarcodeFormat.CODE_39);
		possibleFormats.add(BarcodeFormat.CODE_93);
		possibleFormats.add(BarcodeFormat.CODE_128);
		possibleFormats.add(BarcodeFormat.ITF);
		possibleFormats.add(BarcodeFormat.QR_CODE);
		possibleFormats.add(BarcodeFormat.DATA_MATRIX);
		possibleFormats.add(BarcodeFormat.AZTEC);
		possibleFormats.add(BarcodeFormat.PDF_417);
		possibleFormats.add(BarcodeFormat.CODABAR);
		possibleFormats.add(BarcodeFormat.MAXICODE);
		Map<DecodeHintType,Object> decodingHints = new EnumMap<DecodeHintType,Object>(DecodeHintType.class);
		decodingHints.put(DecodeHintType.POSSIBLE_FORMATS,possibleFormats);
		decodingHints.put(DecodeHintType.TRY_HARDER,Boolean.TRUE);
		return decodingHints;
	}


	/** Store contained information into persistence. */
	public void saveSettings(final DialogPropertyRegistry propertyRegistry)
	{
		// Splitter
		propertyRegistry.storeSplitter(this.getClass(),"Splitter",mSplitter);
		// Zooming
		propertyRegistry.setProperty("AutoZoom",QRCodeScanner.class,""+mZoomableImage.isAutoZoom()+","+mZoomableImage.isAutoZoomUp());
	}


	/** Load information from persistence. */
	public void loadSettings(final DialogPropertyRegistry propertyRegistry)
	{
		// Splitter
		propertyRegistry.setupSplitter(this.getClass(),"Splitter",mSplitter,250);
		// Zooming
		String[] elements = propertyRegistry.getProperty("AutoZoom",QRCodeScanner.class,"true,false").split(",");
		// split never returns null. The length check means a malformed stored value leaves both
		// auto-zoom flags as they were. The default "true,false" turns auto zoom on and auto zoom
		// up off, mirroring the format saveSettings writes.
		if (elements != null && elements.length == 2)
		{
			mZoomableImage.setAutoZoom("true".equals(elements[0]));
			mZoomableImage.setAutoZoomUp("true".equals(elements[1]));
		}
	}


	/** Loads given file. */
	public void setFile(final File file)
		throws IOException
	{
		// The stream is closed in finally even when reading fails. ImageIO.read returns null when
		// no reader handles the data, and that case, like a zero-sized image, is reported as an
		// IOException.
		InputStream input = new BufferedInputStream(new FileInputStream(file));
		try
		{
			BufferedImage image = ImageIO.read(input);
			if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0)
			{
				throw new IOException("unsupported file format");
			}
			this.setImage(image);
			mSourceFile = file;
		}
		finally
		{
			input.close();
		}
	}


	/** Reload current file. */
	public void reloadFile()
		throws IOException
	{
		// Reads the last successfully loaded file again. Through setImage this also clears any
		// earlier scan result.
		setFile(mSourceFile);
	}


	/** Set image into view. */
	public void setImage(final BufferedImage image)
	{
		// Calling setResult with all nulls resets the fields to "unrecognized" and the no-result
		// message, and removes the drawn adornments.
		mImage = image;
		mZoomableImage.setImage(image,true);
		mZoomableImage.revalidate();
		setResult(null,null,null);
	}

}
