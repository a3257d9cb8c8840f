// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.brirodor.gui.widget.DialogPropertyRegistry;
import net.brirodor.gui.widget.FileHandlerBase;
import net.brirodor.gui.widget.FileHandlerNotSupportedException;
import net.brirodor.gui.widget.FileType;
import net.brirodor.util.Logger;

/**
 * Stand-in for the host framework's desktop: one per JVM, holding the dialog settings and a status bar. Its
 * main plays the host's part: it opens a handler on a file in a window.
 */
public final class DesktopApplication
{
	private static final Logger logger = Logger.getLogger(DesktopApplication.class);
	private static DesktopApplication sInstance;

	private final DialogPropertyRegistry mDialogSettings = new DialogPropertyRegistry();
	private final JLabel mStatusBar = new JLabel(" ");

	private DesktopApplication()
	{
	}

	/** @return the desktop, made on the first call. */
	public static synchronized DesktopApplication getDesktopInstance()
	{
		if (sInstance == null)
			sInstance = new DesktopApplication();
		return sInstance;
	}

	public DialogPropertyRegistry getDialogSettings()
	{
		return mDialogSettings;
	}

	/** Hovering a button of the container shows its action's SHORT_DESCRIPTION in the status bar. */
	public void displayHelpTextInStatusbarForActionItemsOf(final Container actionItems)
	{
		for (Component item : actionItems.getComponents())
		{
			if (item instanceof AbstractButton)
			{
				final AbstractButton button = (AbstractButton) item;
				button.addMouseListener(new MouseAdapter() {
					public void mouseEntered(MouseEvent e) {
						final Action action = button.getAction();
						final Object help = action == null ? null : action.getValue(Action.SHORT_DESCRIPTION);
						mStatusBar.setText(help == null ? " " : help.toString());
					}

					public void mouseExited(MouseEvent e) {
						mStatusBar.setText(" ");
					}
				});
			}
		}
	}

	/** Starts the host: arguments are the handler's class name and the file. */
	public static void main(final String[] args)
		throws Exception
	{
		if (args.length != 2)
		{
			System.err.println("usage: DesktopApplication <handler class name> <file>");
			System.exit(2);
		}
		final FileHandlerBase handler = (FileHandlerBase) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		final File file = new File(args[1]).getAbsoluteFile();
		SwingUtilities.invokeAndWait(() -> getDesktopInstance().open(handler, file));
	}

	/** Settings file of the desktop; the system property desktop.settings points elsewhere. */
	private static File settingsFile()
	{
		return new File(System.getProperty("desktop.settings",
			new File(System.getProperty("user.home"), ".brirodor-desktop.properties").getPath()));
	}

	private void open(final FileHandlerBase handler, final File file)
	{
		mDialogSettings.load(settingsFile());
		if (!file.canWrite())
			handler.setReadOnly(true);
		final String name = file.getName();
		try
		{
			handler.setFile(file, new FileType(name.substring(name.lastIndexOf('.') + 1)));
		}
		catch (FileHandlerNotSupportedException e)
		{
			logger.warn("file not supported: " + file, e);
			JOptionPane.showMessageDialog(null, "File not supported: " + file + "\n" + e.getCause(), name,
				JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		final JFrame frame = new JFrame(name);
		final Component component = handler.getComponent();
		frame.add(handler.needsScrollPane() ? new JScrollPane(component) : component, BorderLayout.CENTER);
		frame.add(mStatusBar, BorderLayout.SOUTH);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (handler.isModified() && JOptionPane.showConfirmDialog(frame, "Drop the unsaved changes of " + name + "?",
					name, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;
				handler.saveSettings();
				handler.close();
				mDialogSettings.store(settingsFile());
				frame.dispose();
				System.exit(0);
			}
		});
		frame.setSize(1000, 700);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
