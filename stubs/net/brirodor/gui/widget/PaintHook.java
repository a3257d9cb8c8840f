// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Graphics;

/** Stand-in for the host framework's paint hook: paints over a component after its contents. */
public interface PaintHook
{
	void paintComponentAdornments(Component component, Graphics g);
}
