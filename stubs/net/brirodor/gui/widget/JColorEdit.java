// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.brirodor.util.ColorTool;

/** Stand-in for the host framework's colour editor: an editable combo box of colour names or #hex values. */
public class JColorEdit extends JPanel
{
	private static final long serialVersionUID = 1L;

	private static final Color[] COLORS = {Color.BLACK, Color.WHITE, Color.GRAY, Color.LIGHT_GRAY, Color.DARK_GRAY,
		Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.ORANGE, Color.PINK, Color.MAGENTA, Color.CYAN};

	private final JComboBox<String> mList = new JComboBox<String>();
	private Color mColor = Color.BLACK;

	public JColorEdit()
	{
		super(new BorderLayout());
		for (Color color : COLORS)
			mList.addItem(ColorTool.formatColorUsingNames(color));
		mList.setEditable(true);
		add(mList, BorderLayout.CENTER);
	}

	public JComboBox<String> getList()
	{
		return mList;
	}

	/** @return the colour of the chosen or typed text; unreadable text gives the last colour. */
	public Color getColor()
	{
		mColor = ColorTool.parseColor((String) mList.getSelectedItem(), mColor);
		return mColor;
	}

	public void setColor(final Color color)
	{
		mColor = color;
		mList.setSelectedItem(ColorTool.formatColorUsingNames(color));
	}
}
