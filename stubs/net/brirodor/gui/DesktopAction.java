// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import net.brirodor.util.Logger;

/**
 * Stand-in for the host framework's action base: NAME and SHORT_DESCRIPTION come from the bundle
 * named after the concrete class, keys "Name" and "ShortDescription", where there is one.
 */
public abstract class DesktopAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(DesktopAction.class);

	/** The flag is taken and left without effect. */
	protected DesktopAction(final boolean flag)
	{
		try
		{
			final ResourceBundle bundle = ResourceBundle.getBundle(getClass().getName());
			putValue(NAME, bundle.getString(NAME));
			putValue(SHORT_DESCRIPTION, bundle.getString(SHORT_DESCRIPTION));
		}
		catch (MissingResourceException ignored)
		{
		}
	}

	/** Does the action's work; an exception is shown to the user. */
	protected abstract void performAction(ActionEvent event)
		throws Exception;

	public void actionPerformed(final ActionEvent event)
	{
		try
		{
			performAction(event);
		}
		catch (Exception e)
		{
			showError(e);
		}
	}

	/** Binds the action's ACCELERATOR_KEY in the component under the key. */
	public DesktopAction attachToInputMapOf(final JComponent component, final String actionKey)
	{
		component.getInputMap().put((KeyStroke) getValue(ACCELERATOR_KEY), actionKey);
		component.getActionMap().put(actionKey, this);
		return this;
	}

	/** Logs the exception and shows it in a message dialog. */
	static void showError(final Exception e)
	{
		logger.warn("action failed: " + e, e);
		JOptionPane.showMessageDialog(null, e.getMessage() != null ? e.getMessage() : e.toString(), "Error",
			JOptionPane.ERROR_MESSAGE);
	}
}
