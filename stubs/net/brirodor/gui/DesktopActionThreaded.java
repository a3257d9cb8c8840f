// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Stand-in for the host framework's threaded action: start on the event thread, the run on a
 * thread of its own, then the end on the event thread, after a failed run too.
 */
public abstract class DesktopActionThreaded<T extends Component> extends DesktopAction
{
	private static final long serialVersionUID = 1L;

	private final T mUI;
	private final String mThreadName;

	protected DesktopActionThreaded(final T ui, final String threadName)
	{
		super(false);
		mUI = ui;
		mThreadName = threadName;
	}

	public final T getUI()
	{
		return mUI;
	}

	/** Shows the wait cursor on the ui. @return true to go on with the run. */
	protected boolean performActionStart(final ActionEvent event)
		throws Exception
	{
		mUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		return true;
	}

	protected abstract void performActionRun(ActionEvent event)
		throws Exception;

	/** Restores the ui's cursor. */
	protected void performActionEnd(final ActionEvent event)
		throws Exception
	{
		mUI.setCursor(null);
	}

	@Override
	protected final void performAction(final ActionEvent event)
		throws Exception
	{
		if (!performActionStart(event))
			return;
		new Thread(() -> {
			try
			{
				performActionRun(event);
			}
			catch (Exception e)
			{
				SwingUtilities.invokeLater(() -> showError(e));
			}
			finally
			{
				SwingUtilities.invokeLater(() -> actionPerformedEnd(event));
			}
		}, mThreadName).start();
	}

	private void actionPerformedEnd(final ActionEvent event)
	{
		try
		{
			performActionEnd(event);
		}
		catch (Exception e)
		{
			showError(e);
		}
	}
}
