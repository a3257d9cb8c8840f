// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the host framework's image view: paints an image from its top-left corner scaled by the zoom,
 * then the paint hooks. In the attached scroll pane the wheel zooms, a drag with the left button
 * selects a rectangle and a drag with another button moves the view.
 */
public class ZoomableImage extends JComponent
{
	private static final long serialVersionUID = 1L;
	private static final float ZOOM_STEP = 1.25f;
	private static final float ZOOM_MIN = 1f / 32;
	private static final float ZOOM_MAX = 32f;

	private BufferedImage mImage;
	private float mZoom = 1;
	private Rectangle mSelection;
	private Point mAnchor;

	private final List<PaintHook> mPaintHooks = new ArrayList<PaintHook>();
	private final ButtonModel mAutoZoomModel = new JToggleButton.ToggleButtonModel();
	private final ButtonModel mAutoZoomUpModel = new JToggleButton.ToggleButtonModel();
	private final Action mZoomInAction = action("Zoom in", "Zoom into the image", () -> zoomTo(mZoom * ZOOM_STEP));
	private final Action mZoomOneAction = action("1:1", "Show the image at its own size", () -> zoomTo(1));
	private final Action mZoomFitAction = action("Fit", "Fit the image into the view", () -> zoomTo(fitZoom()));
	private final Action mZoomOutAction = action("Zoom out", "Zoom out of the image", () -> zoomTo(mZoom / ZOOM_STEP));
	private final Action mToggleAutoZoomAction = action("Auto zoom", "Fit a larger image into the view", () -> {});
	private final Action mToggleAutoZoomUpAction = action("Auto zoom up", "With auto zoom, fit a smaller image too", () -> {});

	public ZoomableImage()
	{
		final ItemListener refit = e -> applyAutoZoom();
		mAutoZoomModel.addItemListener(refit);
		mAutoZoomUpModel.addItemListener(refit);
		addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
			public void ancestorResized(HierarchyEvent e) {
				applyAutoZoom();
			}
		});
	}

	private static Action action(final String name, final String help, final Runnable work)
	{
		final Action action = new AbstractAction(name) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				work.run();
			}
		};
		action.putValue(Action.SHORT_DESCRIPTION, help);
		return action;
	}

	/** Shows the image, or none for null, and drops the selection. The flag is taken and left without effect. */
	public void setImage(final BufferedImage image, final boolean flag)
	{
		mImage = image;
		mSelection = null;
		applyAutoZoom();
		revalidate();
		repaint();
	}

	public float getZoom()
	{
		return mZoom;
	}

	private void setZoom(final float zoom)
	{
		if (zoom > 0)
		{
			mZoom = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, zoom));
			revalidate();
			repaint();
		}
	}

	/** A zoom asked for by the user ends auto zoom. */
	private void zoomTo(final float zoom)
	{
		setAutoZoom(false);
		setZoom(zoom);
	}

	/** @return the zoom that fits the image into the viewport, 0 while there is none. */
	private float fitZoom()
	{
		if (mImage == null || !(getParent() instanceof JViewport))
			return 0;
		final Dimension extent = ((JViewport) getParent()).getExtentSize();
		return Math.min((float) extent.width / mImage.getWidth(), (float) extent.height / mImage.getHeight());
	}

	private void applyAutoZoom()
	{
		if (mImage != null && isAutoZoom())
		{
			final float fit = fitZoom();
			setZoom(fit < 1 || isAutoZoomUp() ? fit : 1);
		}
	}

	@Override
	public Dimension getPreferredSize()
	{
		if (mImage == null)
			return new Dimension(0, 0);
		return new Dimension((int) (mImage.getWidth() * mZoom), (int) (mImage.getHeight() * mZoom));
	}

	@Override
	protected void paintComponent(final Graphics g)
	{
		super.paintComponent(g);
		if (mImage != null)
		{
			final Dimension size = getPreferredSize();
			g.drawImage(mImage, 0, 0, size.width, size.height, null);
		}
		if (mSelection != null)
		{
			g.setColor(Color.BLUE);
			g.drawRect((int) (mSelection.x * mZoom), (int) (mSelection.y * mZoom), (int) (mSelection.width * mZoom),
				(int) (mSelection.height * mZoom));
		}
		for (PaintHook hook : mPaintHooks)
			hook.paintComponentAdornments(this, g);
	}

	public List<PaintHook> getPaintHooks()
	{
		return mPaintHooks;
	}

	/** @return the rectangle dragged with the mouse, in image pixels, clipped to the image, or null. */
	public Rectangle getSelection()
	{
		return mSelection == null ? null : new Rectangle(mSelection);
	}

	public void attachMouseWheelZoomer(final JScrollPane scrollPane)
	{
		scrollPane.addMouseWheelListener(e -> (e.getWheelRotation() < 0 ? mZoomInAction : mZoomOutAction).actionPerformed(null));
	}

	/** A drag with other than the left button moves the view. */
	public void attachMouseDragMover(final JScrollPane scrollPane)
	{
		final JViewport viewport = scrollPane.getViewport();
		final MouseAdapter mover = new MouseAdapter() {
			private Point mStart;
			private Point mStartPosition;

			public void mousePressed(MouseEvent e) {
				mStart = SwingUtilities.isLeftMouseButton(e) ? null : e.getPoint();
				mStartPosition = viewport.getViewPosition();
			}

			public void mouseDragged(MouseEvent e) {
				if (mStart != null)
				{
					viewport.setViewPosition(new Point(mStartPosition.x + mStart.x - e.getX(), mStartPosition.y + mStart.y - e.getY()));
					viewport.doLayout();
				}
			}
		};
		viewport.addMouseListener(mover);
		viewport.addMouseMotionListener(mover);
	}

	/** A drag with the left button selects a rectangle of the image; a click drops the selection. */
	public void attachMouseSelectionHandler(final JScrollPane scrollPane)
	{
		final JViewport viewport = scrollPane.getViewport();
		final MouseAdapter selector = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e))
				{
					mAnchor = toImage(e);
					mSelection = null;
					repaint();
				}
			}

			public void mouseDragged(MouseEvent e) {
				if (mAnchor != null && mImage != null)
				{
					final Rectangle selection = new Rectangle(mAnchor);
					selection.add(toImage(e));
					mSelection = selection.intersection(new Rectangle(mImage.getWidth(), mImage.getHeight()));
					if (mSelection.isEmpty())
						mSelection = null;
					repaint();
				}
			}

			public void mouseReleased(MouseEvent e) {
				mAnchor = null;
			}
		};
		viewport.addMouseListener(selector);
		viewport.addMouseMotionListener(selector);
	}

	/** @return the event's point in image pixels. */
	private Point toImage(final MouseEvent e)
	{
		final Point point = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this);
		return new Point((int) Math.floor(point.x / mZoom), (int) Math.floor(point.y / mZoom));
	}

	public Action getZoomInAction()
	{
		return mZoomInAction;
	}

	public Action getZoomOneAction()
	{
		return mZoomOneAction;
	}

	public Action getZoomFitAction()
	{
		return mZoomFitAction;
	}

	public Action getZoomOutAction()
	{
		return mZoomOutAction;
	}

	public Action getToggleAutoZoomAction()
	{
		return mToggleAutoZoomAction;
	}

	public Action getToggleAutoZoomUpAction()
	{
		return mToggleAutoZoomUpAction;
	}

	public ButtonModel getAutoZoomModel()
	{
		return mAutoZoomModel;
	}

	public ButtonModel getAutoZoomUpModel()
	{
		return mAutoZoomUpModel;
	}

	public boolean isAutoZoom()
	{
		return mAutoZoomModel.isSelected();
	}

	public void setAutoZoom(final boolean autoZoom)
	{
		mAutoZoomModel.setSelected(autoZoom);
	}

	public boolean isAutoZoomUp()
	{
		return mAutoZoomUpModel.isSelected();
	}

	public void setAutoZoomUp(final boolean autoZoomUp)
	{
		mAutoZoomUpModel.setSelected(autoZoomUp);
	}
}
