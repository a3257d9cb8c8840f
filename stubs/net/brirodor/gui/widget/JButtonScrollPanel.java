// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/** Stand-in for the host framework's toolbar holder: a panel with the toolbar. */
public class JButtonScrollPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	public JButtonScrollPanel(final Component toolbar)
	{
		super(new BorderLayout());
		add(toolbar, BorderLayout.CENTER);
	}
}
