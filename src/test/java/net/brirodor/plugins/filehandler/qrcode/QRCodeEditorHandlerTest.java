/*
 * Tests the QR code editor handler by driving its Swing component the way the host does: setFile,
 * then getComponent, with every component access run on the event thread through edt or onEdt.
 * Each test writes a settings file into a fresh temporary directory and opens it. It then acts on
 * controls found by type, or on buttons found by the start of their text. It checks the resulting
 * settings, the button states, the files written to disk and the dialog messages. Saving,
 * reloading, image export, the text popup menu, the persisted view flags and the standalone
 * desktop start are each covered.
 */
package net.brirodor.plugins.filehandler.qrcode;

import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.answerDialog;
import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.button;
import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.click;
import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.decode;
import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.edt;
import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.find;
import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.onEdt;
import static net.brirodor.plugins.filehandler.qrcode.SwingTestSupport.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.widget.FileHandlerNotSupportedException;
import net.brirodor.gui.widget.FileType;
import net.brirodor.gui.widget.JEnumList;
import net.brirodor.gui.widget.ZoomableImage;

class QRCodeEditorHandlerTest
{
	/**
	 * JUnit supplies a new directory for each test, so the settings files and the exported images
	 * never carry over from one test to the next.
	 */
	@TempDir
	File mDir;

	private File write(final String name, final String contents)
		throws Exception
	{
		final File file = new File(mDir, name);
		// ISO-8859-1 turns each character below 256 into exactly one byte, so the file holds the
		// characters as given, backslash escapes included.
		Files.write(file.toPath(), contents.getBytes(StandardCharsets.ISO_8859_1));
		return file;
	}

	/** Opens the file as the host does. @return the handler's component. */
	private static QRCodeEditor open(final QRCodeEditorHandler handler, final File file)
		throws Exception
	{
		// The cast holds only while the handler's component is a QRCodeEditor; setFile must come
		// before getComponent.
		return onEdt(() -> {
			handler.setFile(file, new FileType("qrcode"));
			return (QRCodeEditor) handler.getComponent();
		});
	}

	private static QRCodeEditor open(final File file)
		throws Exception
	{
		return open(new QRCodeEditorHandler(), file);
	}

	private static void type(final QRCodeEditor editor, final String text)
		throws Exception
	{
		// The predicate accepts any text area, so this relies on the first JTextArea in
		// depth-first order being the content text field.
		edt(() -> find(editor, JTextArea.class, a -> true).append(text));
	}

	@Test
	void openFillsEveryControlShowsDefaultsForAnEmptyFileAndRejectsAnUnreadableOne()
		throws Exception
	{
		// The doubled backslash in the source puts a backslash-n escape in the file, and the
		// settings must turn it back into a real newline ("one\ntwo"). Colours are accepted both
		// as hex (#102030) and by name (red).
		final QRCodeSettings full = onEdt(open(write("full.qrcode",
			"format=bmp\nlevel=q\nbackground=#102030\nforeground=red\nmargin=3\nsize=250\ntext=one\\\\ntwo\n"))::getSettings);
		assertEquals(QRCodeImageFormat.BMP, full.getImageFormat());
		assertEquals(QRCodeErrorCorrectionLevel.Q, full.getErrorCorrectionLevel());
		assertEquals(new Color(0x102030), full.getBackgroundColor());
		assertEquals(Color.RED, full.getForegroundColor());
		assertEquals(3, full.getImageMargin());
		assertEquals(250, full.getImageSize());
		assertEquals("one\ntwo", full.getContentText());

		// For an empty file the text becomes "" rather than the null that loadFromProperties gives
		// for a missing text key, so the expected defaults set it explicitly.
		final QRCodeSettings defaults = new QRCodeSettings();
		defaults.setContentText("");
		assertEquals(defaults, onEdt(open(write("empty.qrcode", ""))::getSettings));

		// A file that does not exist must be refused with FileHandlerNotSupportedException instead
		// of opening as an empty editor.
		assertThrows(FileHandlerNotSupportedException.class, () -> open(new File(mDir, "missing.qrcode")));
	}

	@Test
	void editsMarkTheFileAndSaveWritesThemBack()
		throws Exception
	{
		final File file = write("edit.qrcode", "text=old\n");
		final QRCodeEditorHandler handler = new QRCodeEditorHandler();
		final QRCodeEditor editor = open(handler, file);
		// A freshly opened file is unmodified, so Save starts disabled.
		assertFalse(button(editor, "Save").isEnabled());

		// Changing the first spinner found is enough to mark the handler modified, which adds the
		// " *" marker to Reload and enables Save.
		edt(() -> find(editor, JSpinner.class, s -> true).setValue(20));
		assertTrue(handler.isModified());
		assertEquals("Reload *", button(editor, "Reload").getText());
		assertTrue(button(editor, "Save").isEnabled());
		type(editor, "\nnew");
		// This snapshot, taken after both edits, is what a separate handler must later read back
		// from disk.
		final QRCodeSettings edited = onEdt(editor::getSettings);

		// Save is fired through the action bound to ctrl S in the text area's input map, so the
		// keystroke binding is tested rather than the button.
		edt(() -> {
			final JTextArea text = find(editor, JTextArea.class, a -> true);
			final Object key = text.getInputMap().get(KeyStroke.getKeyStroke("ctrl S"));
			text.getActionMap().get(key).actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, null));
		});
		assertFalse(handler.isModified());
		assertEquals("Reload", button(editor, "Reload").getText());
		// A second, independent handler reopens the file; equal settings prove that the save
		// round-trips every field.
		assertEquals(edited, onEdt(open(file)::getSettings));

		// In read-only mode, typing and generating must leave both Save and Save image disabled.
		final QRCodeEditorHandler readOnly = new QRCodeEditorHandler();
		readOnly.setReadOnly(true);
		final QRCodeEditor viewer = open(readOnly, file);
		type(viewer, "x");
		click(viewer, "Generate");
		assertFalse(button(viewer, "Save").isEnabled());
		assertFalse(button(viewer, "Save image").isEnabled());
	}

	@Test
	void reloadDropsEditsAndShowsTheFileOnDisk()
		throws Exception
	{
		final File file = write("reload.qrcode", "text=first\n");
		final QRCodeEditor editor = open(file);
		type(editor, " edited");
		// The file changes on disk after the edit, so Reload must drop the typed " edited", show
		// "second" and clear the modified marker.
		write("reload.qrcode", "text=second\n");
		click(editor, "Reload");
		assertEquals("second", onEdt(editor::getSettings).getContentText());
		assertEquals("Reload", button(editor, "Reload").getText());
	}

	@Test
	void generateAndSaveImageWriteTheCodeInEachFormat()
		throws Exception
	{
		// size=300 fixes the width and height of every exported image, and the yellow background
		// is checked on the png at the end.
		final File file = write("code.qrcode", "background=yellow\nsize=300\ntext=Hello QR\n");
		final QRCodeEditor editor = open(file);
		// Nothing has been generated yet, so there is no image to save.
		assertFalse(button(editor, "Save image").isEnabled());
		click(editor, "Generate");
		// For each format, the format list is picked out by the type of its selected value
		// (another JEnumList holds other values). The image is written beside the settings file
		// under the format's lower-case name, e.g. code.bmp.
		for (QRCodeImageFormat format : QRCodeImageFormat.values())
		{
			edt(() -> {
				find(editor, JEnumList.class, l -> l.getSelectedValue() instanceof QRCodeImageFormat).setSelectedValue(format);
				button(editor, "Save image").doClick();
			});
			final BufferedImage image = ImageIO.read(new File(mDir, "code." + format.name().toLowerCase()));
			assertEquals(300, image.getWidth());
			assertEquals(300, image.getHeight());
			// The format name is the failure message, so it shows which format failed to decode.
			assertEquals("Hello QR", decode(image), format.name());
		}
		// Pixel (0, 0) lies in the margin, so it carries the background colour.
		assertEquals(Color.YELLOW.getRGB(), ImageIO.read(new File(mDir, "code.png")).getRGB(0, 0));

		edt(() -> find(editor, JTextArea.class, a -> true).setText(""));
		// Generate with empty text opens a dialog whose message mentions "empty". Pressing OK
		// closes it.
		assertTrue(answerDialog(button(editor, "Generate")::doClick, "OK").contains("empty"));
		// A failed generate keeps the earlier image, so Save image stays enabled.
		assertTrue(button(editor, "Save image").isEnabled(), "the previous image stays");

		click(editor, "Reload");
		// Reload discards the generated image, so Save image is disabled again.
		assertFalse(button(editor, "Save image").isEnabled());
	}

	/**
	 * Clicks the menu items by exact text in the given order, each in its own event-thread call.
	 */
	private static void choose(final JPopupMenu menu, final String... items)
		throws Exception
	{
		for (String item : items)
			edt(() -> find(menu, JMenuItem.class, i -> item.equals(i.getText())).doClick());
	}

	@Test
	void popupMenuEditsTheTextAndUndoStopsAtTheLoadedFile()
		throws Exception
	{
		final QRCodeEditor editor = open(write("popup.qrcode", "text=abc\n"));
		// The popup menu needs a showing component, so the editor goes into a frame that the
		// finally block disposes.
		final JFrame frame = show(editor);
		try
		{
			final JTextArea text = find(editor, JTextArea.class, a -> true);
			final JPopupMenu menu = onEdt(() -> {
				// A right-button press at (5, 5) with popupTrigger set opens the menu. The popup
				// can sit in any window, so all windows are searched for a visible one.
				text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
				for (Window window : Window.getWindows())
				{
					final JPopupMenu popup = find(window, JPopupMenu.class, JPopupMenu::isVisible);
					if (popup != null)
						return popup;
				}
				return null;
			});
			// Undo starts disabled because loading the file's text is not an undoable edit.
			assertFalse(find(menu, JMenuItem.class, i -> "Undo".equals(i.getText())).isEnabled());
			type(editor, "d");
			// Undo then Redo restores the "d"; Select all plus Cut empties the text and Paste
			// brings back "abcd"; Select all plus Copy leaves it; Select none clears the
			// selection.
			choose(menu, "Undo", "Redo", "Select all", "Cut", "Paste", "Select all", "Copy", "Select none");
			assertEquals("abcd", onEdt(text::getText));
			assertEquals(null, onEdt(text::getSelectedText));
			// The three undoable edits are the typed "d", the cut and the paste, so three undos
			// reach exactly the loaded "abc". After that Undo is disabled, because undo stops at
			// the loaded file.
			choose(menu, "Undo", "Undo", "Undo");
			assertEquals("abc", onEdt(text::getText));
			assertFalse(find(menu, JMenuItem.class, i -> "Undo".equals(i.getText())).isEnabled());
		}
		finally
		{
			edt(() -> frame.dispose());
		}
	}

	@Test
	void zoomButtonsActAndSplitterAndAutoZoomFlagsComeBack()
		throws Exception
	{
		final File file = write("settings.qrcode", "text=zoom\n");
		final QRCodeEditorHandler handler = new QRCodeEditorHandler();
		final QRCodeEditor editor = open(handler, file);
		// The preview is taken from the first editor and checked at the end, after another editor
		// has been opened.
		final ZoomableImage preview = find(editor, ZoomableImage.class, z -> true);
		// Each click flips its toggle. The checks below expect Auto zoom to end off and Auto zoom
		// up to end on.
		click(editor, "Auto zoom");
		click(editor, "Auto zoom up");
		edt(() -> {
			find(editor, JSplitPane.class, s -> true).setDividerLocation(321);
			// saveSettings stores the divider location and both flags, and a newly opened editor
			// reads them back.
			handler.saveSettings();
		});

		final QRCodeEditor next = open(file);
		assertEquals(321, find(next, JSplitPane.class, s -> true).getDividerLocation());
		assertFalse(button(next, "Auto zoom").isSelected());
		assertTrue(button(next, "Auto zoom up").isSelected());

		// This acts on the first editor again: Generate gives the preview an image, and Zoom in
		// must then raise its zoom above 1.
		click(editor, "Generate");
		click(editor, "Zoom in");
		assertTrue(preview.getZoom() > 1);
	}

	@Test
	void theStartShowsHelpTextOnHoverAndAsksBeforeDroppingEdits()
		throws Exception
	{
		// Keeps the desktop application's settings file inside the test directory.
		System.setProperty("desktop.settings", new File(mDir, "desktop.properties").getPath());
		// main takes the handler class name and a file to open; the frame it shows is found by a
		// title equal to the file's name.
		DesktopApplication.main(new String[] {QRCodeEditorHandler.class.getName(), write("start.qrcode", "text=x\n").getPath()});
		final JFrame frame = onEdt(() -> {
			for (Frame shown : Frame.getFrames())
				if (shown.isShowing() && "start.qrcode".equals(shown.getTitle()))
					return (JFrame) shown;
			return null;
		});
		try
		{
			final AbstractButton generate = button(frame, "Generate");
			// Hovering over Generate must put its short description into some label in the frame.
			edt(() -> generate.dispatchEvent(new MouseEvent(generate, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
			assertTrue(find(frame, JLabel.class, l -> generate.getAction().getValue(Action.SHORT_DESCRIPTION).equals(l.getText())) != null);

			type(find(frame, QRCodeEditor.class, e -> true), "y");
			// After an edit, closing the window must ask a question that mentions "unsaved", and
			// answering No must keep the frame showing.
			assertTrue(answerDialog(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)), "No").contains("unsaved"));
			assertTrue(frame.isShowing());
		}
		finally
		{
			edt(() -> frame.dispose());
		}
	}
}
