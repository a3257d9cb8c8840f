// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/** Stand-in for the host framework's enum chooser: a combo box of the enum's constants in declared order. */
public class JEnumList extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JComboBox<Object> mList;

	/** The two flags are taken and left without effect. */
	public JEnumList(final Class<? extends Enum<?>> type, final boolean flag1, final boolean flag2)
	{
		super(new BorderLayout());
		mList = new JComboBox<Object>(type.getEnumConstants());
		add(mList, BorderLayout.CENTER);
	}

	public JComboBox<Object> getList()
	{
		return mList;
	}

	public Object getSelectedValue()
	{
		return mList.getSelectedItem();
	}

	public void setSelectedValue(final Object value)
	{
		mList.setSelectedItem(value);
	}
}
