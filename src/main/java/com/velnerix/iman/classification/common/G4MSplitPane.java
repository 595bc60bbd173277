/*
 * Builds a two-part split pane from registry entries keyed by the split name: ".ENTRIES" names the
 * two parts, ".ORIENTATION" picks the split direction and ".SIZE" gives the first part's share in
 * percent. Each part's ".CLASS" is created by reflection with the context, plus ".DEFNAME" or
 * ".TYPE" for some classes. The constructor registers the pane as an init-size listener, and the
 * context's later initializeSize call places the divider.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;

public class G4MSplitPane extends JSplitPane
	implements InterfaceInitSizeListener
{
    private AbstractG4MContext m_context;
	private String m_splitName;
	private double m_leftSize;


    public G4MSplitPane(AbstractG4MContext p_context, String p_splitName)
    {
        super();

        m_context        = p_context;
        m_splitName      = p_splitName;

		loadEntries();

        m_context.addInitSizeListener(this);
    }

	private void loadEntries()
	{
		// Any count other than two leaves the pane without components and m_leftSize at 0.0.
		String[] entries = m_context.getRegistry().getStringArray(m_splitName + ".ENTRIES");

		if(entries.length == 2)
		{
			String orientation = m_context.getRegistry().getString(m_splitName + ".ORIENTATION", "horizontal");

			// Values other than horizontal or vertical keep JSplitPane's default orientation.
			if(orientation.equalsIgnoreCase("horizontal"))
				this.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			else if(orientation.equalsIgnoreCase("vertical"))
				this.setOrientation(JSplitPane.VERTICAL_SPLIT);

			// Percent becomes a fraction, so the default 50 gives 0.5; dividing by 100.0 avoids
			// integer truncation to 0.
			m_leftSize = m_context.getRegistry().getInt(m_splitName + ".SIZE", 50) / 100.0;

			// position 1 is the left/top component, 2 the right/bottom one
			addEntry(1, entries[0]);
			addEntry(2, entries[1]);
		}
	} // private void loadEntries()

	private void addEntry(int p_position, String p_entry)
	{
		Registry registry = m_context.getRegistry();
		String entryName = m_splitName + "." + p_entry;
		String entryClass = registry.getString(entryName + ".CLASS");
		Object entryComponent;

		try
		{
			// Tabbed and split panes get the context plus a definition name, which lets split
			// panes nest inside each other.
			if (entryClass.endsWith(".G4MTabbedPane") || entryClass.endsWith("G4MSplitPane"))
			{
				String defName = registry.getString(entryName + ".DEFNAME");

				entryComponent = Instancer.newInstanceEx(entryClass, new Object[]{ m_context, defName});
			}
			else if (entryClass.endsWith("G4MViewerPanel"))
			{
				String viewType = registry.getString(entryName + ".TYPE");

				entryComponent = Instancer.newInstanceEx(entryClass, new Object[]{ m_context, viewType});
			}
			else
			{
				entryComponent = Instancer.newInstanceEx(entryClass, m_context);
			}

			// JSplitPane keeps the divider from shrinking a component below its minimum size, so
			// 1x1 lets the divider move almost to either edge.
			if(entryComponent instanceof JComponent)
				((JComponent)entryComponent).setMinimumSize(new Dimension(1,1));
			if (p_position == 1)
				this.setLeftComponent((Component)entryComponent);
			else
				this.setRightComponent((Component)entryComponent);
		}
		catch (Exception e )
		{
			// The failure is caught per entry, so the other slot still loads and this slot shows a
			// label naming the class and the exception.
			System.err.println("G4MSplitPane.addEntry() failed " + e);

			if (p_position == 1)
				this.setLeftComponent(new JLabel("Can't load " + entryClass + ">>>" + e + "<<<"));
			else
				this.setRightComponent(new JLabel("Can't load " + entryClass + ">>>" + e + "<<<"));
		}
	}

    public void initializeSize(int width, int height)
    {
		// Example: width 800 with m_leftSize 0.5 puts the divider at 400 pixels; the int cast
		// truncates fractions.
		if(getOrientation() == JSplitPane.HORIZONTAL_SPLIT)
			setDividerLocation((int)(width * m_leftSize));
		else
			setDividerLocation((int)(height * m_leftSize));
    }

    public void addNotify()
    {
        super.addNotify();
    }

} // End public class G4MSplitPane
