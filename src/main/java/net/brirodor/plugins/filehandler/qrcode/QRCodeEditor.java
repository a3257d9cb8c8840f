/*
 * Swing panel that edits a QR code settings file and renders its QR image. Setting widgets and a
 * content text area feed getSettings; setFile fills them from a property file and saveTo writes
 * them back. generateImage encodes the settings with ZXing into mImage, which is shown zoomable to
 * the right of a splitter, and saveImage writes that image next to the settings file. The editable
 * flag, the modified flag and the current file live in the helper's state object. Every widget
 * listener calls setModified(true), and updateControlState refreshes the toolbar buttons whenever
 * that state or the image changes.
 */
package net.brirodor.plugins.filehandler.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageConfig;
import com.google.zxing.client.j2se.MatrixToImageWriter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.action.text.SelectAllAction;
import net.brirodor.gui.action.text.SelectNoneAction;
import net.brirodor.gui.action.text.SelectionCopyAction;
import net.brirodor.gui.action.text.SelectionCutAction;
import net.brirodor.gui.action.text.SelectionPasteAction;
import net.brirodor.gui.action.undo.RedoAction;
import net.brirodor.gui.action.undo.UndoAction;
import net.brirodor.gui.action.undo.UndoAdapter;
import net.brirodor.gui.util.MousePopupTrigger;
import net.brirodor.gui.widget.AlignedViewportLayout;
import net.brirodor.gui.widget.ComponentFactory;
import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.gui.widget.DocumentModifiedAdapter;
import net.brirodor.gui.widget.FileEditorActionReload;
import net.brirodor.gui.widget.FileEditorActionSave;
import net.brirodor.gui.widget.GridLayoutTool;
import net.brirodor.gui.widget.JButtonScrollPanel;
import net.brirodor.gui.widget.JColorEdit;
import net.brirodor.gui.widget.JEnumList;
import net.brirodor.gui.widget.ZoomableImage;
import net.brirodor.util.FileTool;
import net.brirodor.util.Logger;
import net.brirodor.util.PropertyFile;
import net.brirodor.util.lang.Message;

public class QRCodeEditor extends JPanel
{

	private static final Logger logger = Logger.getLogger(QRCodeEditor.class);

	private static final long serialVersionUID = -7368152605218155920L;

	/**
	 * Holds the editable flag, the modified flag, the current file and the load time; isEditable
	 * and isModified read it, and setters write through getWriteableState.
	 */
	private final QRCodeEditorHelper mHelper;

	/**
	 * Built once by attachContentListener and kept so that it can be removed before it is added to
	 * the text document again.
	 */
	private DocumentListener mContentChangeListener;

    private final JEnumList mFormatList;
    private final JEnumList mErrorLevelList;

    private final JColorEdit mBackgroundColorEdit;
    private final JColorEdit mForegroundColorEdit;

    private final JSpinner mMarginEdit;
    private final JSpinner mSizeEdit;

    private final JTextArea mContentEditor;

    private final UndoAdapter mUndoHandler;

    private final ZoomableImage mQRCodeImage;

	private final JButton mSaveBtn;
	private final JButton mReloadBtn;
	/**
	 * The reload button label as first built; updateControlState appends " *" to this value rather
	 * than to the current text, so the star never accumulates.
	 */
	private final String mReloadBtnText;

    private final JButton mGenerateQRCodeBtn;
    private final JButton mSaveQRCodeBtn;

    private final JSplitPane mSplitter;

	/**
	 * The last generated QR image, or null before any generation and after setFile; it enables the
	 * save-image button and is what saveImage writes.
	 */
	private BufferedImage mImage;

    public QRCodeEditor()
    {
    	setLayout(new BorderLayout());

		mHelper = new QRCodeEditorHelper(this);
		// A new editor starts editable and unmodified; the handler can later make it read-only
		// through setEditable.
		mHelper.getWriteableState().setEditable(true);
		mHelper.getWriteableState().setModified(false);

		mUndoHandler = new UndoAdapter();

		mFormatList = new JEnumList(QRCodeImageFormat.class, false, true);

		mErrorLevelList = new JEnumList(QRCodeErrorCorrectionLevel.class, false, true);

		mBackgroundColorEdit = new JColorEdit();

		mForegroundColorEdit = new JColorEdit();

		// The margin spinner starts at the default, is bounded by the QRCodeSettings margin limits
		// and steps by 1; the size spinner below steps by 10.
		mMarginEdit = new JSpinner(new SpinnerNumberModel(QRCodeSettings.IMAGE_MARGIN_DEF, QRCodeSettings.IMAGE_MARGIN_MIN, QRCodeSettings.IMAGE_MARGIN_MAX, 1));

		mSizeEdit = new JSpinner(new SpinnerNumberModel(QRCodeSettings.IMAGE_SIZE_DEF, QRCodeSettings.IMAGE_SIZE_MIN, QRCodeSettings.IMAGE_SIZE_MAX, 10));

		mContentEditor = new JTextArea("", 10, 10);
		mContentEditor.setEditable(true);
		mContentEditor.setFont(Font.decode("Monospaced-PLAIN-12"));
		mContentEditor.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		mContentEditor.setDragEnabled(true);

		mQRCodeImage = new ZoomableImage();

		JScrollPane imageScrollPane = new JScrollPane(mQRCodeImage);
        imageScrollPane.setWheelScrollingEnabled(false);
        imageScrollPane.getViewport().setLayout(new AlignedViewportLayout());

        /* attach mouse handler for mouse wheel zoom */
        mQRCodeImage.attachMouseWheelZoomer(imageScrollPane);
        /* attach mouse handler for dragging the view */
        mQRCodeImage.attachMouseDragMover(imageScrollPane);
        /* attach mouse selection handler */
        mQRCodeImage.attachMouseSelectionHandler(imageScrollPane);

        final ComponentFactory factory = new ComponentFactory(getClass(), this);

        factory.registerComponent(mFormatList);
        factory.registerComponent(mErrorLevelList);
        factory.registerComponent(mBackgroundColorEdit);
        factory.registerComponent(mForegroundColorEdit);
        factory.registerComponent(mMarginEdit);
        factory.registerComponent(mSizeEdit);
        factory.registerComponent(mContentEditor);

        // Any change to the format, the level or either color marks the document modified; the
        // change listener below does the same for margin and size.
        final ItemListener itemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setModified(true);
			}
		};
		mFormatList.getList().addItemListener(itemListener);
		mErrorLevelList.getList().addItemListener(itemListener);
		mBackgroundColorEdit.getList().addItemListener(itemListener);
		mForegroundColorEdit.getList().addItemListener(itemListener);
       final ChangeListener changeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				setModified(true);
			}
		};
		mMarginEdit.addChangeListener(changeListener);
		mSizeEdit.addChangeListener(changeListener);

		// Registers the modified listener and the undo handler on the initial empty document.
		attachContentListener();

        final JPanel settingsGrid = GridLayoutTool.createGridPanel(
        		new Component [] {
        				new JLabel(new Message(QRCodeEditor.class, "image-format").format()),
        				new JLabel(new Message(QRCodeEditor.class, "error-correction-level").format()),
        				new JLabel(new Message(QRCodeEditor.class, "image-background").format()),
        				new JLabel(new Message(QRCodeEditor.class, "image-foreground").format()),
        				new JLabel(new Message(QRCodeEditor.class, "image-margin").format()),
        				new JLabel(new Message(QRCodeEditor.class, "image-size").format())
        		},
    			new Component [] {
        				mFormatList,
        				mErrorLevelList,
        				mBackgroundColorEdit,
        				mForegroundColorEdit,
        				mMarginEdit,
        				mSizeEdit
    			},
        		false
        	);
        settingsGrid.setBorder(new TitledBorder(factory.getResourceString("settings", QRCodeEditor.class)));

        JScrollPane contentEditorScroller = new JScrollPane(mContentEditor);
        contentEditorScroller.setBorder(new TitledBorder(factory.getResourceString("contents", QRCodeEditor.class)));

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(settingsGrid, BorderLayout.NORTH);
        leftPanel.add(contentEditorScroller, BorderLayout.CENTER);

		// Settings and content go on the left and the image on the right; loadSettings later
		// restores the divider position.
		mSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, leftPanel, imageScrollPane);

		final SelectionCopyAction copyAction = new SelectionCopyAction(mContentEditor);
		final SelectionCutAction  cutAction  = new SelectionCutAction(mContentEditor);
		final SelectionPasteAction pasteAction = new SelectionPasteAction(mContentEditor);
		final UndoAction undoAction = mUndoHandler.getUndoAction();
		final RedoAction redoAction = mUndoHandler.getRedoAction();
		final SelectAllAction selectAllAction = new SelectAllAction(mContentEditor);
		final SelectNoneAction selectNoneAction = new SelectNoneAction(mContentEditor);

		JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        // The save and reload actions are also bound to the content editor's input map, so their
        // key bindings work while typing.
        mSaveBtn = new JButton(new FileEditorActionSave(mHelper).attachToInputMapOf(mContentEditor, "SaveToFile"));
        mReloadBtn = new JButton(new FileEditorActionReload(mHelper).attachToInputMapOf(mContentEditor, "ReloadFile"));
        mReloadBtnText = mReloadBtn.getText();

        mGenerateQRCodeBtn = new JButton(new GenerateQRCodeAction(this));
        mSaveQRCodeBtn = new JButton(new SaveQRCodeAction(this));

        // These toggle buttons share the image widget's button models, so their pressed state
        // follows the auto-zoom flags that saveSettings and loadSettings persist.
        final JToggleButton toggleAutoZoomBtn = new JToggleButton(mQRCodeImage.getToggleAutoZoomAction());
        toggleAutoZoomBtn.setModel(mQRCodeImage.getAutoZoomModel());
        final JToggleButton toggleAutoZoomUpBtn = new JToggleButton(mQRCodeImage.getToggleAutoZoomUpAction());
        toggleAutoZoomUpBtn.setModel(mQRCodeImage.getAutoZoomUpModel());

        toolbar.add(mSaveBtn);
        toolbar.add(mReloadBtn);
        toolbar.addSeparator();
        toolbar.add(mGenerateQRCodeBtn);
        toolbar.add(mSaveQRCodeBtn);
        toolbar.addSeparator();
        toolbar.add(new JButton(mQRCodeImage.getZoomInAction()));
        toolbar.add(new JButton(mQRCodeImage.getZoomOneAction()));
        toolbar.add(new JButton(mQRCodeImage.getZoomFitAction()));
        toolbar.add(new JButton(mQRCodeImage.getZoomOutAction()));
        toolbar.addSeparator();
        toolbar.add(toggleAutoZoomBtn);
        toolbar.add(toggleAutoZoomUpBtn);
		DesktopApplication.getDesktopInstance().displayHelpTextInStatusbarForActionItemsOf(toolbar);

		// Must run after all the buttons exist, because it dereferences them; with mImage still
		// null it disables saving the image.
		updateControlState();

		// A new popup menu is built on each trigger, reusing the same copy, cut, paste, undo, redo
		// and selection actions.
		mContentEditor.addMouseListener(new MousePopupTrigger(mContentEditor) {
			protected JPopupMenu handlePopup(MouseEvent e) {
				JPopupMenu menu = new JPopupMenu();
				menu.add(copyAction);
				menu.add(cutAction);
				menu.add(pasteAction);
				menu.addSeparator();
				menu.add(undoAction);
				menu.add(redoAction);
				menu.addSeparator();
				menu.add(selectAllAction);
				menu.add(selectNoneAction);
				return menu;
			}
		});

		add(new JButtonScrollPanel(toolbar), BorderLayout.NORTH);
		add(mSplitter, BorderLayout.CENTER);
    }

    public void close() {
    	// Releases the undo handler; the file handler calls this from its own close.
    	mUndoHandler.close();
    }

	public final boolean isEditable() {
		return mHelper.getState().isEditable();
	}

	public final void setEditable(boolean flag) {
		// Only a real change touches the state and refreshes the buttons; setModified below
		// follows the same rule.
		if (isEditable() != flag) {
			mHelper.getWriteableState().setEditable(flag);
			updateControlState();
		}
	}

	public final boolean isModified() {
		return mHelper.getState().isModified();
	}

	/**
	 * Package-private so the helper can clear the flag after a successful save.
	 */
	void setModified(boolean flag) {
		if (isModified() != flag) {
			mHelper.getWriteableState().setModified(flag);
			updateControlState();
		}
	}

	private void updateControlState() {
		// Save is enabled only when the editor is editable and modified. The reload label gets a
		// trailing star when modified, so "Reload" becomes "Reload *". Saving the image needs the
		// editor to be editable and an image to have been generated.
		mSaveBtn.getAction().setEnabled(isEditable() && isModified());
		mReloadBtn.setEnabled(true);
		mReloadBtn.setText(mReloadBtnText + (isModified() ? " *" : ""));
		mSaveQRCodeBtn.setEnabled( isEditable() && (null != mImage ) );
	}

	public void saveSettings(DialogPropertyRegistry regs)
	{
		regs.storeSplitter(getClass(), "Splitter", mSplitter);
		// Stored as "autoZoom,autoZoomUp", for example "true,false".
		regs.setProperty("AutoZoom", QRCodeEditor.class, "" + mQRCodeImage.isAutoZoom() + "," + mQRCodeImage.isAutoZoomUp());
	}

	public void loadSettings(DialogPropertyRegistry regs)
	{
		regs.setupSplitter(getClass(), "Splitter", mSplitter, 400);
		// The default "true,false" turns auto zoom on and auto zoom up off. A stored value that
		// does not split into exactly two parts leaves both flags unchanged, and any part other
		// than "true" counts as false.
		final String autoZoomString = regs.getProperty("AutoZoom", QRCodeEditor.class, "true,false");
		final String[] flags = autoZoomString.split(",");
		if ((flags != null) && (flags.length == 2))
		{
			mQRCodeImage.setAutoZoom("true".equals(flags[0]));
			mQRCodeImage.setAutoZoomUp("true".equals(flags[1]));
		}
	}

    public void setFile(File file) throws IOException
    {
		final int caretPos;
		// Reloading the same file keeps the caret where it was; a different file starts it at 0.
		if (file.equals(mHelper.getWriteableState().getFile()))
			caretPos = mContentEditor.getCaretPosition();
		else
			caretPos = 0;

		mHelper.getWriteableState().setFile(file);
        // The file is recorded in the state before loading; an IOException from reading propagates
        // to the caller.
        final Properties props = PropertyFile.loadProperties(file);
        QRCodeSettings settings = new QRCodeSettings();
        settings.loadFromProperties(props);

		mContentEditor.setText(settings.getContentText());

		// Re-adds the modified listener, removing it first so it is registered only once, and
		// resets the undo handler for the loaded text.
		attachContentListener();

		final int totalLength = mContentEditor.getDocument().getLength();
		// Clamps the kept caret to the new text; for example, caret 50 in a text of length 30
		// becomes 30.
		mContentEditor.setCaretPosition((caretPos < totalLength) ? caretPos : totalLength);

		mFormatList.setSelectedValue(settings.getImageFormat());
		mErrorLevelList.setSelectedValue(settings.getErrorCorrectionLevel());

		mBackgroundColorEdit.setColor(settings.getBackgroundColor());
		mForegroundColorEdit.setColor(settings.getForegroundColor());

		mMarginEdit.setValue(settings.getImageMargin());
		mSizeEdit.setValue(settings.getImageSize());

		// Drops the image that was generated for the previous contents.
		setImage(null);

		mHelper.getWriteableState().setTimeOfLoadedVersion(file.lastModified());

		// Setting the text and the widget values above fires the listeners, which mark the editor
		// modified. This resets the flag directly so a freshly loaded file counts as unmodified,
		// and updateControlState then refreshes the buttons.
		mHelper.getWriteableState().setModified(false);

		updateControlState();
    }

	public void saveTo(OutputStream output) throws IOException
	{
		final Properties props = new Properties();
		// Writes a fresh snapshot of the widgets, not the settings last loaded, and uses the
		// current file's name, so setFile must have run first.
		QRCodeSettings settings = getSettings();
		settings.saveToProperties(props);
        PropertyFile.storeProperties(output, mHelper.getWriteableState().getFile().getName(), props, "QRCodeEditor settings", true, true);
        mUndoHandler.markAsUnmodified();
	}

	public QRCodeSettings getSettings()
	{
		// Builds a new settings object from the current widget values on each call; the casts hold
		// because the lists were built over those enum classes.
		QRCodeSettings settings = new QRCodeSettings();
		settings.setContentText        (mContentEditor.getText());
		settings.setImageFormat        ((QRCodeImageFormat)            mFormatList.getSelectedValue());
		settings.setErrorCorrectionLevel((QRCodeErrorCorrectionLevel) mErrorLevelList.getSelectedValue());
		settings.setBackgroundColor    (mBackgroundColorEdit.getColor());
		settings.setForegroundColor    (mForegroundColorEdit.getColor());
		settings.setImageMargin        (((SpinnerNumberModel) mMarginEdit.getModel()).getNumber().intValue());
		settings.setImageSize          (((SpinnerNumberModel) mSizeEdit.getModel()).getNumber().intValue());
		return settings;
	}

    public void generateImage() throws Exception
    {
    	QRCodeSettings settings = getSettings();

    	final int size = settings.getImageSize();
    	// getRGB keeps the alpha channel, so both colors reach ZXing as ARGB ints.
    	final int foregroundColor = settings.getForegroundColor().getRGB();
    	final int backgroundColor = settings.getBackgroundColor().getRGB();

		// ZXing hints: the quiet-zone margin from the spinner, the content encoded as UTF-8, and
		// the chosen error correction level.
		final Map<EncodeHintType,Object> hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
		hints.put(EncodeHintType.MARGIN, settings.getImageMargin());
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, settings.getZXingErrorCorrectionLevel());

		// Encodes the text as a QR bit matrix requested at size×size pixels and renders it with
		// dark modules in the foreground color and light modules in the background color. If
		// encoding throws, the exception propagates and the previous image stays in place.
		setImage(MatrixToImageWriter.toBufferedImage(
				new MultiFormatWriter().encode(settings.getContentText(), BarcodeFormat.QR_CODE, size, size, hints),
					new MatrixToImageConfig(foregroundColor, backgroundColor)));
    	// Enables the save-image button now that mImage is set.
    	updateControlState();
    }

    public void saveImage() throws IOException
    {
    	// The enum name serves as the ImageIO format name and, lowercased, as the extension: PNG
    	// gives a file in the same directory named after the settings file's base name plus
    	// ".png".
    	final String format = ((QRCodeImageFormat)mFormatList.getSelectedValue()).toString();
    	final String extension = format.toLowerCase();
    	final File file = mHelper.getWriteableState().getFile();
    	final File dir = file.getParentFile();
    	final String name = FileTool.getBaseName(file) + "." + extension;
    	final File outfile = new File(dir, name);
    	// Encodes into memory first, so an unsupported format throws before the output file is
    	// created or truncated.
    	final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	if (!ImageIO.write(mImage, format, baos))
    	{
       		throw new IOException("image format not supported for writing by Java ImageIO: " + format);
    	}
    	// Writes the buffered bytes and closes the stream in finally, even when writing fails.
    	final FileOutputStream out = new FileOutputStream(outfile);
    	try
    	{
    		out.write(baos.toByteArray());
    		out.flush();
    	}
    	finally
    	{
    		out.close();
    	}
	}

    private void attachContentListener()
    {
		// Created only once, so repeated calls reuse the same listener object.
		if (mContentChangeListener == null)
		{
			mContentChangeListener = new DocumentModifiedAdapter() {
	    		public void modifiedUpdate() {
	    			setModified(true);
	    		}
			};
		}
		// Removing before adding keeps a single registration when the document has not changed, as
		// with repeated calls from setFile.
		mContentEditor.getDocument().removeDocumentListener(mContentChangeListener);
		mContentEditor.getDocument().addDocumentListener(mContentChangeListener);
		mUndoHandler.attachTo(mContentEditor);
		mUndoHandler.markAsUnmodified();
    }

    public void setImage(BufferedImage image)
    {
    	// Does not update the buttons itself; setFile and generateImage call updateControlState
    	// afterwards.
    	mImage = image;
		mQRCodeImage.setImage(image, true);
		// revalidate and repaint let the scroll pane pick up the new image size and redraw it.
		mQRCodeImage.revalidate();
		mQRCodeImage.repaint();
    }

}
