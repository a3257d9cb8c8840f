// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

import java.awt.Component;
import java.io.File;

import net.brirodor.gui.DesktopApplication;

/** Stand-in for the host framework's plug-in API: a handler that shows a file in its own component. */
public abstract class FileHandlerBase
{
	private boolean mReadOnly;
	private Component mComponent;

	protected FileHandlerBase(final boolean readOnly)
	{
		mReadOnly = readOnly;
	}

	/** @return the user interface, built on the first call. */
	public final Component getComponent()
	{
		if (mComponent == null)
			mComponent = buildUserInterface();
		return mComponent;
	}

	/** Builds the user interface if needed and shows the file in it. */
	public final void setFile(final File file, final FileType type)
		throws FileHandlerNotSupportedException
	{
		getComponent();
		setFileIntoControls(file, type);
	}

	public boolean isReadOnly()
	{
		return mReadOnly;
	}

	public void setReadOnly(final boolean readOnly)
	{
		if (mReadOnly != readOnly)
		{
			mReadOnly = readOnly;
			notifyReadOnlyChanged();
		}
	}

	protected void notifyReadOnlyChanged()
	{
	}

	public boolean isModified()
	{
		return false;
	}

	/** @return whether the host puts the component into a scroll pane. */
	public boolean needsScrollPane()
	{
		return true;
	}

	public DialogPropertyRegistry getDialogSettings()
	{
		return DesktopApplication.getDesktopInstance().getDialogSettings();
	}

	public void saveSettings()
	{
	}

	public void close()
	{
	}

	protected abstract Component buildUserInterface();

	protected abstract void setFileIntoControls(File file, FileType type)
		throws FileHandlerNotSupportedException;
}
