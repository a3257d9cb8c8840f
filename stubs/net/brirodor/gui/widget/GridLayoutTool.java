// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/** Stand-in for the host framework's grid helper: labels in one column, each field beside its label. */
public final class GridLayoutTool
{
	private GridLayoutTool()
	{
	}

	/** The flag is taken and left without effect. */
	public static JPanel createGridPanel(final Component[] labels, final Component[] fields, final boolean flag)
	{
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < labels.length; i++)
		{
			c.gridy = i;
			c.gridx = 0;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			panel.add(labels[i], c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			panel.add(fields[i], c);
		}
		return panel;
	}
}
