// Stand-in for the host framework (net.brirodor), which no registry serves; see README.md.
package net.brirodor.gui.widget;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import net.brirodor.util.lang.Message;

/** Stand-in for the host framework's component factory: texts from the bundle named after its class. */
public class ComponentFactory
{
	private final Class<?> mOwner;

	/** The owner component is taken and not used by this stand-in. */
	public ComponentFactory(final Class<?> owner, final Component component)
	{
		mOwner = owner;
	}

	/** @return the key's text from the bundle named after the class. */
	public String getResourceString(final String key, final Class<?> owner)
	{
		return new Message(owner, key).format();
	}

	/** Adds a tab titled from the bundle, the component inside a scroll pane when asked. */
	public void addNamedTab(final JTabbedPane tabs, final Component component, final String key, final boolean scrolled)
	{
		tabs.addTab(getResourceString(key, mOwner), scrolled ? new JScrollPane(component) : component);
	}

	/** The host tracks registered components for its look settings; this stand-in takes them without effect. */
	public void registerComponent(final Component component)
	{
	}
}
