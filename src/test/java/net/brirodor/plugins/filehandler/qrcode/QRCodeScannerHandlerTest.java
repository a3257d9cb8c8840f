/*
 * Tests the barcode scanner handler on image files written into a temporary directory, with the
 * scanner component driven on the event thread. Scanning runs in the background. The scan helper
 * therefore checks that all four result fields show the scanning message straight after Scan is
 * clicked. It then polls isScanningInProgress until the scan ends and reads the final texts. Other
 * tests cover a dragged selection limiting the scan to one area, clipboard paste, reload, zoom
 * through buttons, the wheel and dragging, and the splitter position and auto zoom flags that are
 * saved and restored.
 */
package net.brirodor.plugins.filehandler.qrcode;

import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.button;
import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.click;
import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.edt;
import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.encode;
import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.find;
import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.onEdt;
import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.show;
import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.brirodor.gui.widget.FileHandlerNotSupportedException;
import net.brirodor.gui.widget.FileType;
import net.brirodor.gui.widget.ZoomableImage;

class QRCodeScannerHandlerTest
{
	/**
	 * When nothing is decoded, the format and type fields show UNRECOGNIZED and the parsed and raw
	 * fields show NO_RESULT.
	 */
	private static final String UNRECOGNIZED = "(unrecognized)";
	private static final String NO_RESULT = "No barcode found.";

	@TempDir
	File mDir;

	private File write(final String name, final BufferedImage image)
		throws Exception
	{
		final File file = new File(mDir, name);
		// The ImageIO format name is taken from after the first dot, e.g. "code.jpg" gives "jpg".
		// ImageIO.write returns false when it has no writer for that format, and the assertion
		// catches this.
		assertTrue(ImageIO.write(image, name.substring(name.indexOf('.') + 1), file));
		return file;
	}

	private static QRCodeScanner open(final QRCodeScannerHandler handler, final File file)
		throws Exception
	{
		return onEdt(() -> {
			// The same "png" FileType is given for every image, and the jpg, gif and bmp files
			// must open all the same.
			handler.setFile(file, new FileType("png"));
			return (QRCodeScanner) handler.getComponent();
		});
	}

	private static QRCodeScanner open(final File file)
		throws Exception
	{
		return open(new QRCodeScannerHandler(), file);
	}

	/** @return the texts of format, type, parsed and raw view. */
	private static String[] texts(final QRCodeScanner scanner)
		throws Exception
	{
		return onEdt(() -> {
			final List<String> texts = new ArrayList<String>();
			// List.add returns true, so the negated predicate always fails. find therefore walks
			// the whole tree and collects every text component's text in depth-first order, which
			// is format, type, parsed, raw.
			find(scanner, JTextComponent.class, t -> !texts.add(t.getText()));
			return texts.toArray(new String[0]);
		});
	}

	private static String[] scan(final QRCodeScanner scanner)
		throws Exception
	{
		// The expected text is built from the same message key the scanner uses for its scanning
		// state.
		final String scanning = new net.brirodor.util.lang.Message(QRCodeScanner.class, "scanning").format();
		// Clicking and reading happen in one event-thread call, so no queued event-thread update
		// can run between them.
		assertArrayEquals(new String[] {scanning, scanning, scanning, scanning}, onEdt(() -> {
			button(scanner, "Scan").doClick();
			return texts(scanner);
		}));
		// waitFor polls up to 200 times, 50 ms apart, so a scan has about 10 seconds to finish.
		waitFor(() -> !scanner.isScanningInProgress());
		return texts(scanner);
	}

	/** @return the image view painted as it is shown. */
	private static BufferedImage paint(final QRCodeScanner scanner)
		throws Exception
	{
		return onEdt(() -> {
			final ZoomableImage view = find(scanner, ZoomableImage.class, z -> true);
			// The view has no size until it is laid out, so it is sized to its preferred size to
			// give paint a full area to draw into.
			view.setSize(view.getPreferredSize());
			final BufferedImage shot = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
			final Graphics2D g = shot.createGraphics();
			view.paint(g);
			g.dispose();
			return shot;
		});
	}

	/** Asserts that the result points of the scanned area are painted red where they lie at the current zoom. */
	private static void assertPointsPainted(final QRCodeScanner scanner, final Rectangle area)
		throws Exception
	{
		final float zoom = find(scanner, ZoomableImage.class, z -> true).getZoom();
		final BufferedImage shot = paint(scanner);
		// The same region is decoded again with the scanner's hints to get the points it should
		// have marked. The points are relative to the cropped area, so each is shifted by the
		// area's origin and then scaled by the zoom. For example, point (30, 40) in an area at
		// (230, 60) at zoom 1.5 lands on pixel (390, 150).
		final ResultPoint[] points = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(
			scanner.getImage(), area.x, area.y, area.width, area.height))), scanner.getDecodingHints()).getResultPoints();
		for (ResultPoint point : points)
			assertEquals(Color.RED.getRGB(), shot.getRGB((int) ((area.x + point.getX()) * zoom), (int) ((area.y + point.getY()) * zoom)));
	}

	@Test
	void openShowsEachImageFormatAndRejectsOtherFiles()
		throws Exception
	{
		// One QR image is written as png, jpg, gif and bmp, and each file must open at its width
		// of 120.
		final BufferedImage code = encode("formats", BarcodeFormat.QR_CODE, 120, 120);
		for (String format : new String[] {"png", "jpg", "gif", "bmp"})
			assertEquals(120, open(write("code." + format, code)).getImage().getWidth(), format);

		// Plain text under a png name must still be refused.
		final File text = new File(mDir, "notes.png");
		Files.write(text.toPath(), "no image".getBytes("UTF-8"));
		assertThrows(FileHandlerNotSupportedException.class, () -> open(text));
	}

	@Test
	void scanShowsTheDecodedCodeAndJoinsItsPointsAtTheZoom()
		throws Exception
	{
		final QRCodeScanner scanner = open(write("uri.png", encode("https://example.org/", BarcodeFormat.QR_CODE, 200, 200)));
		// https content is classed as URI, and its parsed and raw texts are the same string.
		assertArrayEquals(new String[] {"QR Code", "URI", "https://example.org/", "https://example.org/"}, scan(scanner));

		// After Zoom in, the result points must be painted where they fall at the new zoom, over
		// the whole 200 by 200 image.
		click(scanner, "Zoom in");
		assertPointsPainted(scanner, new Rectangle(200, 200));

		final QRCodeScanner bars = open(write("bars.png", encode("ABC-123", BarcodeFormat.CODE_128, 300, 100)));
		assertArrayEquals(new String[] {"Code 128", "Text", "ABC-123", "ABC-123"}, scan(bars));

		// A new TYPE_INT_RGB image is all black, so no barcode is found in it.
		final QRCodeScanner blank = open(write("blank.png", new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB)));
		assertArrayEquals(new String[] {UNRECOGNIZED, UNRECOGNIZED, NO_RESULT, NO_RESULT}, scan(blank));
	}

	@Test
	void scanOfADraggedSelectionDecodesTheCodeInsideIt()
		throws Exception
	{
		// A 560 by 240 white canvas holds a QR code at x 10 to 210, y 20 to 220, and a Code 128 at
		// x 240 to 540, y 70 to 170.
		final BufferedImage two = new BufferedImage(560, 240, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = two.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 560, 240);
		g.drawImage(encode("left", BarcodeFormat.QR_CODE, 200, 200), 10, 20, null);
		g.drawImage(encode("RIGHT-128", BarcodeFormat.CODE_128, 300, 100), 240, 70, null);
		g.dispose();
		final QRCodeScanner scanner = open(write("two.png", two));

		edt(() -> {
			final JViewport viewport = find(scanner, JScrollPane.class, s -> s.getViewport().getView() instanceof ZoomableImage).getViewport();
			// The left-button drag from (230, 60) to (550, 180) selects 320 by 120 at (230, 60),
			// as long as view coordinates equal image coordinates. That area holds the whole Code
			// 128 and none of the QR code, which ends at x 210.
			viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 230, 60, 1, false, MouseEvent.BUTTON1));
			viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 550, 180, 0, false, MouseEvent.NOBUTTON));
			viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_RELEASED, 0, 0, 550, 180, 1, false, MouseEvent.BUTTON1));
		});
		// Index 3 is the raw text.
		assertEquals("RIGHT-128", scan(scanner)[3]);
		// (230, 120) lies on the selection's left edge, which is painted green.
		assertEquals(Color.GREEN.getRGB(), paint(scanner).getRGB(230, 120));
		assertPointsPainted(scanner, new Rectangle(230, 60, 320, 120));
	}

	@Test
	void pasteShowsAClipboardImageAndIgnoresText()
		throws Exception
	{
		final QRCodeScanner scanner = open(write("before.png", encode("before", BarcodeFormat.QR_CODE, 150, 150)));
		// Scanning first leaves a result that the paste must clear.
		scan(scanner);
		final BufferedImage pasted = encode("pasted", BarcodeFormat.QR_CODE, 180, 180);
		// The Transferable offers only imageFlavor and returns this exact instance, so assertSame
		// shows the scanner displays the clipboard's object.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] {DataFlavor.imageFlavor};
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.imageFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return pasted;
			}
		}, null);
		click(scanner, "Paste");
		assertSame(pasted, scanner.getImage());
		// Pasting an image clears the previous scan result.
		assertArrayEquals(new String[] {UNRECOGNIZED, UNRECOGNIZED, NO_RESULT, NO_RESULT}, texts(scanner));

		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("text only"), null);
		// With only text on the clipboard, Paste must leave the pasted image in place.
		click(scanner, "Paste");
		assertSame(pasted, scanner.getImage());
	}

	@Test
	void reloadShowsTheFileAsItIsNowAndClearsTheResult()
		throws Exception
	{
		final File file = write("changing.png", encode("first", BarcodeFormat.QR_CODE, 150, 150));
		final QRCodeScanner scanner = open(file);
		assertEquals("first", scan(scanner)[3]);
		// The new image is 170 wide instead of 150, so the width shows that Reload read the
		// changed file.
		write("changing.png", encode("second", BarcodeFormat.QR_CODE, 170, 170));
		click(scanner, "Reload");
		assertEquals(170, scanner.getImage().getWidth());
		assertArrayEquals(new String[] {UNRECOGNIZED, UNRECOGNIZED, NO_RESULT, NO_RESULT}, texts(scanner));
	}

	/** Sets the toggle button's state by clicking it when it differs. */
	private static void toggle(final QRCodeScanner scanner, final String name, final boolean selected)
		throws Exception
	{
		// Clicks only when the state differs, so the toggle ends in the wanted state whatever it
		// was before.
		edt(() -> {
			final JToggleButton button = find(scanner, JToggleButton.class, b -> name.equals(b.getText()));
			if (button.isSelected() != selected)
				button.doClick();
		});
	}

	@Test
	void zoomButtonsWheelDragAndAutoZoomActOnTheView()
		throws Exception
	{
		final QRCodeScanner scanner = open(write("zoom.png", encode("zoom", BarcodeFormat.QR_CODE, 200, 200)));
		final ZoomableImage view = find(scanner, ZoomableImage.class, z -> true);
		final JViewport viewport = (JViewport) view.getParent();
		// A shown frame gives the viewport a real extent to fit the image into.
		final JFrame frame = show(scanner);
		try
		{
			// fit is the smaller viewport side divided by the image's 200; an extent of 700 by 550
			// would give 2.75.
			final float fit = onEdt(() -> Math.min(viewport.getExtentSize().width, viewport.getExtentSize().height) / 200f);
			// With Auto zoom up off, turning on Auto zoom leaves an image smaller than the
			// viewport at zoom 1. Turning up on then scales it to fit.
			toggle(scanner, "Auto zoom up", false);
			toggle(scanner, "Auto zoom", true);
			assertEquals(1, view.getZoom(), 0.001, "a smaller image stays at its size");
			toggle(scanner, "Auto zoom up", true);
			assertEquals(fit, view.getZoom(), 0.001);

			// Choosing 1:1 sets the zoom to 1 and switches Auto zoom off.
			click(scanner, "1:1");
			assertEquals(1, view.getZoom(), 0.001);
			assertFalse(button(scanner, "Auto zoom").isSelected(), "a chosen zoom ends auto zoom");
			click(scanner, "Zoom out");
			assertTrue(view.getZoom() < 1);
			click(scanner, "Fit");
			assertEquals(fit, view.getZoom(), 0.001);
			// A wheel rotation of -1 sent to the scroll pane must zoom in rather than scroll.
			edt(() -> find(scanner, JScrollPane.class, s -> s.getViewport() == viewport).dispatchEvent(
				new MouseWheelEvent(viewport, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
			assertTrue(view.getZoom() > fit, "the wheel zooms in");

			click(scanner, "Fit");
			// Three zoom-ins make the image larger than the viewport, so the view can move. The
			// right-button drag from (200, 200) to (150, 170) must shift the view by the opposite
			// of the mouse movement, from (0, 0) to (50, 30).
			for (int i = 0; i < 3; i++)
				click(scanner, "Zoom in");
			edt(() -> {
				viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 200, 200, 1, false, MouseEvent.BUTTON3));
				viewport.dispatchEvent(new MouseEvent(viewport, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON3_DOWN_MASK, 150, 170, 0, false, MouseEvent.NOBUTTON));
			});
			assertEquals(new Point(50, 30), onEdt(viewport::getViewPosition), "dragging moves the view");
		}
		finally
		{
			edt(() -> frame.dispose());
		}
	}

	@Test
	void splitterAndAutoZoomFlagsComeBack()
		throws Exception
	{
		final File file = write("flags.png", encode("flags", BarcodeFormat.QR_CODE, 120, 120));
		final QRCodeScannerHandler handler = new QRCodeScannerHandler();
		final QRCodeScanner scanner = open(handler, file);
		// Auto zoom starts selected, so this one click leaves both flags on before they are saved.
		click(scanner, "Auto zoom up");
		edt(() -> {
			find(scanner, JSplitPane.class, s -> true).setDividerLocation(333);
			handler.saveSettings();
		});
		final QRCodeScanner next = open(file);
		assertEquals(333, find(next, JSplitPane.class, s -> true).getDividerLocation());
		assertTrue(button(next, "Auto zoom").isSelected());
		assertTrue(button(next, "Auto zoom up").isSelected());
		// The flag read back still works as a normal toggle.
		click(next, "Auto zoom");
		assertFalse(button(next, "Auto zoom").isSelected());
	}
}
