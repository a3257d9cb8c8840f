// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/** Stand-in for the host framework's file editor helper: the state of the loaded file, saving and reloading it. */
public abstract class FileEditorHelperBase
{
	private final State mState = new State();

	/** The editor owns the helper; this stand-in keeps no reference to it. */
	protected FileEditorHelperBase(final Component editor)
	{
	}

	public final State getState()
	{
		return mState;
	}

	public final State getWriteableState()
	{
		return mState;
	}

	/** Saves the editor into its file. */
	public final void save()
		throws IOException
	{
		doSaveTo(mState.getFile());
		mState.setTimeOfLoadedVersion(mState.getFile().lastModified());
	}

	/** Loads the file into the editor again. */
	public final void reload()
		throws IOException
	{
		doLoadFrom(mState.getFile());
	}

	protected abstract void doSaveTo(File file)
		throws IOException;

	protected abstract void doLoadFrom(File file)
		throws IOException;

	/** The file, editable, modified and time of the loaded version. */
	public static final class State
	{
		private File mFile;
		private boolean mEditable;
		private boolean mModified;
		private long mTimeOfLoadedVersion;

		public File getFile()
		{
			return mFile;
		}

		public void setFile(final File file)
		{
			mFile = file;
		}

		public boolean isEditable()
		{
			return mEditable;
		}

		public void setEditable(final boolean editable)
		{
			mEditable = editable;
		}

		public boolean isModified()
		{
			return mModified;
		}

		public void setModified(final boolean modified)
		{
			mModified = modified;
		}

		public void setTimeOfLoadedVersion(final long time)
		{
			mTimeOfLoadedVersion = time;
		}
	}
}
