// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.util;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/** Stand-in for the host framework's popup helper: a popup-trigger press or release shows the menu of handlePopup. */
public abstract class MousePopupTrigger extends MouseAdapter
{
	private final Component mComponent;

	protected MousePopupTrigger(final Component component)
	{
		mComponent = component;
	}

	/** @return the menu to show, or null for none. */
	protected abstract JPopupMenu handlePopup(MouseEvent e);

	public void mousePressed(final MouseEvent e)
	{
		showPopup(e);
	}

	public void mouseReleased(final MouseEvent e)
	{
		showPopup(e);
	}

	private void showPopup(final MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			final JPopupMenu menu = handlePopup(e);
			if (menu != null)
				menu.show(mComponent, e.getX(), e.getY());
		}
	}
}
