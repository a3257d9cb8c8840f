// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JViewport;
import javax.swing.ViewportLayout;

/** Stand-in for the host framework's viewport layout: a view smaller than the viewport is centred in it. */
public class AlignedViewportLayout extends ViewportLayout
{
	private static final long serialVersionUID = 1L;

	@Override
	public void layoutContainer(final Container parent)
	{
		final JViewport viewport = (JViewport) parent;
		final Component view = viewport.getView();
		if (view == null)
			return;
		final Dimension size = view.getPreferredSize();
		final Dimension extent = viewport.getExtentSize();
		final Point position = viewport.getViewPosition();
		viewport.setViewSize(size);
		viewport.setViewPosition(new Point(align(position.x, size.width, extent.width),
			align(position.y, size.height, extent.height)));
	}

	/** @return the position kept within the view, or the negative offset that centres a smaller view. */
	private static int align(final int position, final int size, final int extent)
	{
		if (size < extent)
			return (size - extent) / 2;
		return Math.max(0, Math.min(position, size - extent));
	}
}
