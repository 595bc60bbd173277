package com.velnerix.util.tabbedpane;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/** The iTabbedPane is a folder like selector that allows the user to select
* from multiple views.  The iTabbedPane can be positioned at the top or bottom
* of the views.
*/
public class iTabbedPane
extends JPanel
{

    /** Integer representing that the tabs are located on the top of the contents
    * area
    */
    public static final int   TOP        = 1;

    /** Integer representing that the tabs are located on the bottom of the contents
    * area
    */
    public static final int   BOTTOM     = 2;

	/**
	 * This is the same value getSelectedIndex returns when nothing is selected.
	 */
	public static final int	NO_SELECTION = -1;

    private TabGroup    tabGroup;

    private   LinkedList  tabs;
    private   LinkedList  tabPanels;
    private   JPanel      contents;
    private   Tab         currentSelectedTab;

    private   JPanel      scrollButtons;
    private   JButton     lastButton;
    private   JButton     leftButton;
    private   JButton     rightButton;
    private   JButton     firstButton;

    /** Constructs an iTabbedPane with a TOP location.
    */
    public iTabbedPane()
    {
        super();

        initialize(TOP);
    }

    /** Constructs an iTabbedPane with the specified location.
    */
    public iTabbedPane(int location)
    {
        super();

        initialize(location);
    }

    /** Add a tab and it's associated view to the iTabbedPane.
    * @param text the text for the tab and tip text
    * @param icon the icon for the tab
    * @param view the view that corresponds to this tab
    * @returns the new tab
    */
    public Tab addTab(String text, Icon icon, Component view)
    {
        // Add the tab to the end
        Tab newTab = tabGroup.addTab(text, icon, view, text);

        validate();
        repaint();

        return newTab;
    }

    /** Add a tab and it's associated view to the iTabbedPane.
    * @param text the text for the tab
    * @param icon the icon for the tab
    * @param view the view that corresponds to this tab
    * @param tip the tooltip text for this tab
    * @param showStatus the draw the status indicator on the tab
    * @returns the new tab
    */
    public Tab addTab(String text, Icon icon, Component view, String tip, boolean showStatus)
    {
        // Add the tab to the end
        Tab newTab = tabGroup.addTab(text, icon, view, tip, showStatus);

        validate();
        repaint();

        return newTab;
    }

    /** Add a tab and it's associated view to the iTabbedPane.
    * @param text the text for the tab
    * @param icon the icon for the tab
    * @param view the view that corresponds to this tab
    * @param tip the tooltip text for this tab
    * @returns the new tab
    */
    public Tab addTab(String text, Icon icon, Component view, String tip)
    {
        // Add the tab to the end
        Tab newTab = tabGroup.addTab(text, icon, view, tip);

        validate();
        repaint();

        return newTab;
    }

    /** Insert a tab at the specified position.
    * @param text the text for the tab
    * @param icon the icon for the tab
    * @param view the view that corresponds to this tab
    * @param tip the tooltip text for this tab
    * @param index the index at which to insert the tab
    * @returns the new tab
    */
    public Tab insertTab(String text, Icon icon, Component view, String tip, int index)
    {
        // Add the tab to the end
        Tab newTab = tabGroup.addTab(text, icon, view, tip);

        // The tab is appended first and then moved, so an out-of-range index leaves it last.
        moveTabTo(newTab, index);

        validate();
        repaint();

        return newTab;
    }

    /** Insert a tab at the specified position.
    * @param text the text for the tab
    * @param icon the icon for the tab
    * @param view the view that corresponds to this tab
    * @param index the index at which to insert the tab
    * @returns the new tab
    */
    public Tab insertTab(String text, Icon icon, Component view, int index)
    {
        // Add the tab to the end
        Tab newTab = tabGroup.addTab(text, icon, view, text);

        moveTabTo(newTab, index);

        validate();
        repaint();

        return newTab;
    }

    /** Returns the contents panel that holds all the views.
    * @returns the contents panel
    */
    public JPanel getContentsPanel()
    {
        return contents;
    }

    /** Returns the iTabbedPane's current selected tab.
    * @returns the selected tab
    */
    public Tab getCurrentSelectedTab()
    {
        return currentSelectedTab;
    }

    /** Sets the current selected tab.
    * @param selectedTab the tab to set the current selected tab
    */
    public void setCurrentSelectedTab(Tab selectedTab)
    {
        // Null is ignored, so this cannot clear the selection.
        if (selectedTab == null)
        {
            return;
        }

        currentSelectedTab = selectedTab;
    }

    /** Returns the currently selected component.
    * @returns the selected component, if no selection returns null
    */
    public Component getSelectedComponent()
    {
        Component currentSelectedComponent = null;

        if (currentSelectedTab != null)
        {
            currentSelectedComponent = currentSelectedTab.panel;
        }

        return currentSelectedComponent;
    }

    /** Sets the current selected component.
    * @param component the component to set as the current selected component
    */
    public void setSelectedComponent(Component component)
    {
        // This matches by identity, not equals, and the first match wins. The loop ends by pushing
        // i past the end.
        for (int i = 0; i < tabPanels.size(); i++)
        {
            if (component == tabPanels.get(i))
            {
                setSelectedIndex(i);

                i = tabPanels.size(); // Break.
            }
        }
    }

    /** Sets the currently selected index for this iTabbedPane. The index of the
    * first tab is always 0.
    * @param index the index of the tab to be selected
    */
    public void setSelectedIndex(int index)
    {
        // Out-of-range indexes are ignored.
        if ((index >= 0) && (index < tabs.size()))
        {
            // Get the Tab
            Tab selectedTab = (Tab)tabs.get(index);

            // Select the tab
            tabSelected(selectedTab);
        }
    }

	/** Returns the currently selected index for this iTabbedPane.
	 * Returns -1 if there is no currently selected tab.
	 *
	 * @return  the index of the selected tab
	 */
	public int getSelectedIndex()
	{
		int index = -1;
		
		if (currentSelectedTab != null)
		{			
			index= indexOfTab(currentSelectedTab);
		}

		return index;
	}

    /** Returns the number of tabs in this tabbedpane.
    * @returns the tab count
    */
    public int getTabCount()
    {
        return tabs.size();
    }

    /** Returns the tab at index.
    * @param index the location of the tab to return
	* @returns the requested Tab
    */
    public Tab getTabAt(int index)
    {
        if ((index < 0) || (index >= tabs.size()))
        {
            return null;
        }

        return (Tab)tabs.get(index);
    }

    /** Returns the Component at index.
    * @param index the location of the tabbed pane
	* @returns the Component that the tab represents
    */
    public Component getComponentAt(int index)
    {
        if ((index < 0) || (index >= tabs.size()))
        {
            return null;
        }

        return (Component)tabPanels.get(index);
    }

	/** Return the number of components managed by the tabbed pane.
	* @return the number of components
	*/
    public int getTotalComponents()
    {
        return tabPanels == null ? 0 : tabPanels.size();
    }

    /** Returns the tab index of the component.
    * @param component the component to return the tab index
    * @returns the tab index of the component
    */
    public int indexOfComponent(Component component)
    {
        int index = -1;

        // This uses the same identity match and returns -1 when the component is absent.
        for (int i = 0; i < tabPanels.size(); i++)
        {
            if (component == tabPanels.get(i))
            {
                index = i;

                i = tabPanels.size(); // Force break
            }
        }
        return index;
    }

	/** Returns the Tab containing the specified component.
    * @param component the component to return the containing tab
    * @returns the tab containing the component
    */
	public Tab tabOfComponent(Component component)
	{
		int index = indexOfComponent(component);

		if (index < 0)
		{
			return null;
		}
		return getTabAt(index);
	}

	/** Returns the Component associated with the specified tab.
    * @param tab the specified tab
    * @returns the component associated with the tab
    */
	public Component componentOfTab(Tab tab)
	{
		return tab.getPanel();
	}

	/** Searches the container and its ancestors for an iTabbedPane.
	 */
	public static iTabbedPane getTabbedPane(Container component)
	{
		// The search starts with the container itself, so the nearest enclosing pane is returned.
		while (component != null)
		{
			if (component instanceof iTabbedPane)
			{
				return (iTabbedPane) component;
			}
			component= component.getParent();
		}
		return null;
	}

	public static Component getTabComponent(Tab tab)
	{
		return tab.getPanel();
	}

    /** Returns the tab containing the component.
    * @param component the component in the tabbedpane
    * @returns the tab containing the component
    */
    public static Tab getComponentTab(JComponent component)
    {
		// A tab is found only if the component is itself a registered view. A component nested
		// inside a view gives null.
		iTabbedPane tabbedPane= getTabbedPane(component);
		if (tabbedPane != null)
		{
			return tabbedPane.tabOfComponent(component);
		}
		return null;
    }

    /** Returns the tab index of the tab specified.
    * @param tab the tab object to return the index
    * @returns the index of the specified tab
    */
    public int indexOfTab(Tab tab)
    {
        int index = -1;

        for (int i = 0; i < tabs.size(); i++)
        {
            if (tab == tabs.get(i))
            {
                index = i;

                i = tabs.size(); // Force break
            }
        }
        return index;
    }

    /** Returns the tab index of the tab corresponding to title.
    * @param title the title of the tab to return
    * @returns the index of the specified tab
    */
    public int indexOfTab(String title)
    {
        int index = -1;

        // A null title never matches. Titles compare with equals, and the first match wins.
        if (title == null)
        {
            return index;
        }

        for (int i = 0; i < tabs.size(); i++)
        {
            String tabTitle = getTitleAt(i);

            if ((tabTitle != null) && (tabTitle.equals(title)))
            {
                index = i;

                i = tabs.size(); // Force break
            }
        }
        return index;
    }

    /** Sets the icon at the given index.
    * @param icon the icon for the tab
    */
    public void setIconAt(int tabIndex, Icon icon)
    {
        if ((tabIndex < 0) || (tabIndex >= tabs.size()))
        {
            return;
        }

        Tab tab = (Tab)tabs.get(tabIndex);

        tab.setIcon(icon);
    }

    /** Sets the title at the given index.
    * @param title the text to set the tab
    */
    public void setTitleAt(int tabIndex, String title)
    {
        if ((tabIndex < 0) || (tabIndex >= tabs.size()))
        {
            return;
        }

        Tab tab = (Tab)tabs.get(tabIndex);

        tab.setText(title);
    }

    /** Returns the icon of the specified tab.
    * @param tabIndex the index of the tab to return the icon
    * @returns the icon of the specified tab
    */
    public Icon getIconAt(int tabIndex)
    {
        if ((tabIndex < 0) || (tabIndex >= tabs.size()))
        {
            return null;
        }

        Tab tab = (Tab)tabs.get(tabIndex);

        if (tab == null)
        {
            return null;
        }

        return tab.getIcon();
    }

    /** Returns the title of the tab as specified by tabIndex.
    * @param tabIndex the index of the tab to return the title
    * @returns the title of the specified tab
    */
    public String getTitleAt(int tabIndex)
    {
        if ((tabIndex < 0) || (tabIndex >= tabs.size()))
        {
            return null;
        }

        Tab tab = (Tab)tabs.get(tabIndex);

        if (tab == null)
        {
            return null;
        }

        return tab.getText();
    }

    /** Tab specified has been clicked on and should be shown as highlighted.
    * @param selectedTab the tab to set as selected
    */
    public void tabSelected(Tab selectedTab)
    {
        // Paint the tab as selected
        selectedTab.setSelected(true);

        // Ensure that the tab is visible
        scrollToTab(selectedTab);
    }

    /** This hook is called when the Tab is clicked.  Do not override this
    * method unless you need to customize the functionality.
    * @param selectedTab the tab to set as selected
    */
    public void eventTabSelected(Tab selectedTab)
    {
        tabSelected(selectedTab);
    }

    /** Removes the tab and its corresponding component from the view.
    * @param removeTab tab to remove
    */
    public void remove(Tab removeTab)
    {
        // Get the component for the tab
        Tab tab = removeTab;
        Component component = tab.getPanel();

        // Remove the component and the tab
        contents.remove(component);
        // The lists are updated before reselecting, so index 0 refers to a remaining tab.
        tabs.remove(tab);
        tabPanels.remove(component);

        // Choose the first visible tab if removing the current selected tab
        if ((tab == currentSelectedTab) && (tabs.size() > 0))
        {
            setSelectedIndex(0);
        }
        else if (tab == currentSelectedTab)
        {
            currentSelectedTab = null;
        }

        Tab t = null;

        // Remove all Tabs
        tabGroup.removeAll();

        // Add each remaining Tab back
        for (int i = 0; i < tabs.size(); i++)
        {
            // The group is rebuilt from the remaining tabs, each followed by a separator, and then
            // scrolled back to the start.
            t = (Tab)tabs.get(i);
            tabGroup.add("left", t);

            Separator s = new Separator();

            s.setOrientation(Separator.VERTICAL);
            tabGroup.add("left", s);
        }

        // Rescroll all of the given tabs
        tabGroup.scrollHome();

        // Layout
        doLayout();

        // Validate and repaint
        validate();
        repaint();
    }

    /** This method removes the component and its associated Tab.
    * @param component the component to remove
    */
    public void remove(Component component)
    {
        // The tab is looked up afterwards in tabPanels, which still holds the component, so the
        // order does not hide it.
        super.remove(component);
        Tab tab = tabOfComponent(component);
        if (tab != null)
        {
            remove(tab);
        }
    }

    /** Removes the tab and its corresponding component from the view.
    * @param tabIndex the index of the tab to remove
    */
    public void removeTabAt(int tabIndex)
    {
        Tab t = getTabAt(tabIndex);

        if (t != null)
        {
            remove(t);
        }
    }

    /** Removes all tabs and their associated components.
    */
    public void removeAllViews()
    {
        // Clear Tabs and Components
        tabs.clear();
        tabPanels.clear();
        currentSelectedTab = null;

        // Remove all Tabs
        tabGroup.removeAll();

        //Remove Views
        contents.removeAll();

        // Validate and repaint
        validate();
        repaint();
    }

    /** Moves tab to the specified index.
    * @param tab the tab to move
    * @param index the index to move the tab to
    */
    public void moveTabTo(Tab tab, int index)
    {
        // This neither validates nor repaints; insertTab does so after calling it. An out-of-range
        // index leaves the tab where it is.
        if (tab == null)
        {
            return;
        }

        // Get the tab's original index
        int originalIndex = indexOfTab(tab);

        // Get the highest possible location
        int lastIndex = tabs.size() - 1;

        // Check for no Tabs
        if (lastIndex < 0)
        {
            return;
        }

        // Check for no change
        if (index == originalIndex)
        {
            return;
        }

        // Check Bounds
        if ((index < 0) || (index > lastIndex))
        {
            return;
        }

        // Get the Tab's corresponding component
        Component component = tab.getPanel();

        // Move the Tab
        tabs.remove(originalIndex);
        // tabs and tabPanels are parallel lists. Every change must touch both at the same index,
        // or getComponentAt and indexOfComponent fall out of step with the tabs.
        tabPanels.remove(originalIndex);

        // After the removal the list is one shorter, so an index equal to the old last index means
        // append. With four tabs, moving to 3 leaves three and then appends.
        if (index >= tabs.size())
        {
            tabs.add(tab);
            tabPanels.add(component);
        }
        else
        {
            tabs.add(index, tab);
            tabPanels.add(index, component);
        }

        // Remove all Tab's from the group
        tabGroup.removeAll();

        // Add them all back
        Separator s;

        // The group is rebuilt from tabs so its child order matches. Each tab is followed by its
        // own separator, as addTab does.
        for (int i = 0; i < tabs.size(); i++)
        {
            s = new Separator();

            s.setOrientation(Separator.VERTICAL);
            tabGroup.add("left", (Tab)tabs.get(i));
            tabGroup.add("left", s);
        }
    }

    /** Swaps the left and right side tabs.
    * @param leftIndex the index of the left tab to swap
    * @param rightIndex the index of the right tab to swap
    */
    public void swapTabs(int leftIndex, int rightIndex)
    {
        if (leftIndex == rightIndex)
        {
            return;
        }

        int rightMost = tabs.size() - 1;

        if ((leftIndex < 0) || (leftIndex > rightMost))
        {
            return;
        }

        if ((rightIndex < 0) || (rightIndex > rightMost))
        {
            return;
        }

        Tab leftTab = (Tab)tabs.get(leftIndex);
        Tab rightTab = (Tab)tabs.get(rightIndex);

        // Swap the Tabs
        moveTabTo(leftTab, rightIndex);
        // Two moves make the swap because the first one shifts the tabs in between. Swapping 0 and
        // 3 in A B C D gives B C D A, then moving D to 0 gives D B C A.
        moveTabTo(rightTab, leftIndex);
    }

    /** Moves the specified tab one position to the left.
    * @param tab the tab to move
    */
    public void moveLeft(Tab tab)
    {
        // A tab not in the pane gives -1 and nothing moves. The first tab also stays put.
        int index = tabs.indexOf(tab);

        if (index > 0)
        {
            Object[] newTabs = tabs.toArray();
            Object[] newComponents = tabPanels.toArray();

            Object tmpTab = newTabs[index - 1];
            Object tmpComponent = newComponents[index - 1];

            newTabs[index - 1] = newTabs[index];
            newTabs[index] = tmpTab;
            newComponents[index - 1] = newComponents[index];
            newComponents[index] = tmpComponent;

            // The lists are cleared and refilled from the swapped arrays, so tabs and tabPanels
            // stay aligned. Nothing is validated or repainted here.
            tabGroup.removeAll();
            tabs.clear();
            tabPanels.clear();

            for (int i = 0; i < newTabs.length; i++)
            {
                tabGroup.add("left", (Tab)newTabs[i]);
                tabs.add(newTabs[i]);
                tabPanels.add(newComponents[i]);

                Separator s = new Separator();

                s.setOrientation(Separator.VERTICAL);
                tabGroup.add("left", s);
            }
        }
    }

    /** Moves the specified tab one position to the right.
    * @param tab the tab to move
    */
    public void moveRight(Tab tab)
    {
        // The tab must be in the pane. The last tab stays put.
        int index = tabs.indexOf(tab);

        if (index < (tabs.size() - 1))
        {
            Object[] newTabs = tabs.toArray();
            Object[] newComponents = tabPanels.toArray();

            Object tmpTab = newTabs[index + 1];
            Object tmpComponent = newComponents[index + 1];

            newTabs[index + 1] = newTabs[index];
            newTabs[index] = tmpTab;
            newComponents[index + 1] = newComponents[index];
            newComponents[index] = tmpComponent;

            tabGroup.removeAll();
            tabs.clear();
            tabPanels.clear();

            for (int i = 0; i < newTabs.length; i++)
            {
                tabGroup.add("left", (Tab)newTabs[i]);
                tabs.add(newTabs[i]);
                tabPanels.add(newComponents[i]);

                Separator s = new Separator();

                s.setOrientation(Separator.VERTICAL);
                tabGroup.add("left", s);
            }
        }
    }

    /** Moves the specified tab to the first position.
    * @param tab the tab to move
    */
    public void moveFirst(Tab tab)
    {
        // The tab must be in the pane, the pane must not be empty, and the tab must appear once.
        // The loop fills exactly the slots after the first.
        int index = tabs.indexOf(tab);
        Object[] newTabs = tabs.toArray();
        Object[] newComponents = tabPanels.toArray();
        Object[] tempTabs = new Object[newTabs.length];
        Object[] tempComponents = new Object[newComponents.length];

        // Place the selected item first in the list
        tempTabs[0] = newTabs[index];
        tempComponents[0] = newComponents[index];

        // Now place the rest of the items after.
        int count = 1;

        for (int i = 0; i < newTabs.length; i++)
        {
            if (newTabs[i] != tab)
            {
                tempTabs[count] = newTabs[i];
                tempComponents[count] = newComponents[i];
                count++;
            }
        }

        tabGroup.removeAll();
        tabs.clear();
        tabPanels.clear();

        for (int i = 0; i < tempTabs.length; i++)
        {
            tabGroup.add("left", (Tab)tempTabs[i]);
            tabs.add(tempTabs[i]);
            tabPanels.add(tempComponents[i]);

            Separator s = new Separator();

            s.setOrientation(Separator.VERTICAL);
            tabGroup.add("left", s);
        }
    }

    /** Moves the specified tab to the last position.
    * @param tab the tab to move
    */
    public void moveLast(Tab tab)
    {
        // Same rule as moveFirst: the loop fills exactly the slots before the last.
        int index = tabs.indexOf(tab);
        Object[] newTabs = tabs.toArray();
        Object[] newComponents = tabPanels.toArray();
        Object[] tempTabs = new Object[newTabs.length];
        Object[] tempComponents = new Object[newComponents.length];

        // Place the selected item last in the list
        tempTabs[tempTabs.length - 1] = newTabs[index];
        tempComponents[tempComponents.length - 1] = newComponents[index];

        // Now place the rest of the items before it.
        int count = 0;

        for (int i = 0; i < newTabs.length; i++)
        {
            if (newTabs[i] != tab)
            {
                tempTabs[count] = newTabs[i];
                tempComponents[count] = newComponents[i];
                count++;
            }
        }

        tabGroup.removeAll();
        tabs.clear();
        tabPanels.clear();

        for (int i = 0; i < tempTabs.length; i++)
        {
            tabGroup.add("left", (Tab)tempTabs[i]);
            tabs.add(tempTabs[i]);
            tabPanels.add(tempComponents[i]);

            Separator s = new Separator();

            s.setOrientation(Separator.VERTICAL);
            tabGroup.add("left", s);
        }
    }

    /** Scrolls to the tab specified.
    * @param tab the tab to scroll to
    */
    public void scrollToTab(Tab tab)
    {
        // Returning early keeps the scroll position when the tab is already in view, or when there
        // is no tab (getTabAt and getCurrentSelectedTab give null for a pane with none selected).
        if (tab == null || tabGroup.isTabVisible(tab))
        {
            return;
        }

        tabGroup.scrollToTab(tab);
        // Laying out the scroller applies the new offset through TabGroup.setBounds.
        tabGroup.getParent().doLayout();
        tabGroup.getParent().validate();
        tabGroup.getParent().repaint();

        Component parent = getParent();

        if (parent != null)
        {
            parent.repaint();
        }
    }

    /** Returns the container that holds all of the tabs.
    * @returns the container that holds the tabs
    */
    public Container getTabContainer()
    {
        return tabGroup;
    }

    private void initialize(int location)
    {
        // Set layout
        setLayout(new VerticalLayout(0, 0, 0, 2, 0));

        currentSelectedTab = null;
        tabs = new LinkedList();
        tabPanels = new LinkedList();
        tabGroup = new TabGroup();

        contents = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));

        contents.setBorder(new BevelBorder(BevelBorder.RAISED));

        scrollButtons = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));

        // The buttons stay hidden until the scroller finds the tabs wider than the space given.
        scrollButtons.setVisible(false);

        //////////////////////////////////////
        // Start Layout
        //////////////////////////////////////
        // Get the local image cache
        Registry registry = Registry.getRegistry("com.velnerix.util.util");

        // Create move first JButton
        firstButton = new JButton(registry.getImageIcon("first.ICON", 12, 12));
        firstButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                tabGroup.scrollHome();
                // The scroll calls only change scrollX. Laying out the scroller runs
                // TabGroup.setBounds, which moves the strip, so this must follow each scroll call.
                tabGroup.getParent().doLayout();
                tabGroup.getParent().validate();
                tabGroup.getParent().repaint();
                getParent().repaint();
            }
        });

        firstButton.setMargin(new Insets(0, 0, 0, 0));
        firstButton.setBorderPainted(false);
        firstButton.setFocusPainted(false);

        // Create scroll button
        leftButton = new JButton(registry.getImageIcon("left.ICON", 12, 12));
        leftButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                tabGroup.scrollLeft();
                tabGroup.getParent().doLayout();
                tabGroup.getParent().validate();
                tabGroup.getParent().repaint();

                getParent().repaint();
            }
        });

        leftButton.setMargin(new Insets(0, 0, 0, 0));
        leftButton.setBorderPainted(false);
        leftButton.setFocusPainted(false);

        // Create scroll button
        rightButton = new JButton(registry.getImageIcon("right.ICON", 12, 12));
        rightButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                tabGroup.scrollRight();
                tabGroup.getParent().doLayout();
                tabGroup.getParent().validate();
                tabGroup.getParent().repaint();
                getParent().repaint();
            }
        });

        rightButton.setMargin(new Insets(0, 0, 0, 0));
        rightButton.setBorderPainted(false);
        rightButton.setFocusPainted(false);

        // Create scroll button
        lastButton = new JButton(registry.getImageIcon("last.ICON", 12, 12));
        lastButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                tabGroup.scrollEnd();
                tabGroup.getParent().doLayout();
                tabGroup.getParent().validate();
                tabGroup.getParent().repaint();
                getParent().repaint();
            }
        });

        lastButton.setMargin(new Insets(0, 0, 0, 0));
        lastButton.setBorderPainted(false);
        lastButton.setFocusPainted(false);

        scrollButtons.add("left", firstButton);
        scrollButtons.add("left", leftButton);
        scrollButtons.add("left", rightButton);
        scrollButtons.add("left", lastButton);

        JPanel scroller = new JPanel(new BorderLayout())
        {
            // This runs on every layout of the tab row. It shows the scroll buttons once the tabs'
            // preferred width exceeds the space given, and hides them again when the tabs fit.
            public void setBounds(int x, int y, int width, int height)
            {
                Dimension superSize = tabGroup.getPreferredSize();

                super.setBounds(x, y, width, height);

                if (superSize.width > width)
                {
                    scrollButtons.setVisible(true);
                    tabGroup.validate();
                    tabGroup.repaint();
                }
                else if (scrollButtons.isVisible())
                {
                    // When the tabs fit again but the strip is still shifted, it is reset to the
                    // start so no tab stays left of the edge. Equal widths hide the buttons
                    // without resetting.
                    if (((firstButton.isEnabled()) || (leftButton.isEnabled())) &&
                            (superSize.width < width))
                    {
                        tabGroup.scrollHome();
                    }
                    scrollButtons.setVisible(false);
                    tabGroup.validate();
                    tabGroup.repaint();
                }
            }
        };
        scroller.add("Center", tabGroup);
        scroller.add("East", scrollButtons);

        // Any value other than BOTTOM places the tabs on top.
        switch (location)
        {
            case BOTTOM:
                add("bottom", scroller);

                break;

            default:
                add("top", scroller);

                break;
        }

        add("unbound", contents);
    }

	private class TabGroup
	extends JPanel
	{

		/**
		 * scrollX is the horizontal offset applied in setBounds. scrollTab is the index of the tab
		 * treated as first in view.
		 */
		private   int         scrollX = 0;
		private   int         scrollTab   = 0;

		public TabGroup()
		{
			super();
			setLayout(new HorizontalLayout(2, 1, 0, 0, 0));

		}
		/** Add a tab and it's associated view to the iTabbedPane.
		* @param text the text for the tab
		* @param icon the icon for the tab
		* @param view the view that corresponds to this tab
		* @param tip the tooltip text for this tab
		* @returns the new tab
		*/
		public Tab addTab(String text, Icon icon, Component view, String tip)
		{
			// Add the tab to the end
			Tab newTab = new Tab(text, icon, view, tip, iTabbedPane.this);
			add("left", newTab);
			iTabbedPane.this.tabs.add(newTab);
			iTabbedPane.this.tabPanels.add(view);
			// Views start hidden.
			view.setVisible(false);

			Separator s = new Separator();

			s.setOrientation(Separator.VERTICAL);
			add("left", s);

			// A tab added while nothing is selected becomes selected.
			if (iTabbedPane.this.currentSelectedTab == null)
			{
				newTab.setSelected(true);
			}
			return newTab;
		}

		/** Add a tab and it's associated view to the iTabbedPane.
		* @param text the text for the tab
		* @param icon the icon for the tab
		* @param view the view that corresponds to this tab
		* @param tip the tooltip text for this tab
		* @param showStatus draw the status indicator on the tab
		* @returns the new tab
		*/
		public Tab addTab(String text, Icon icon, Component view, String tip, boolean showStatus)
		{
			// Add the tab to the end
			Tab newTab= null;

			if (showStatus)
			{
				newTab = new Tab(text, icon, view, tip, iTabbedPane.this)
				{
					public void paint(Graphics g)
					{
						// The status indicator is painted after the tab so it appears on top.
						super.paint(g);
						Painter.paintIsRequired(this, g);
					}
				};
			}
			else
			{
				newTab = new Tab(text, icon, view, tip, iTabbedPane.this);
			}

			add("left", newTab);
			iTabbedPane.this.tabs.add(newTab);
			iTabbedPane.this.tabPanels.add(view);
			view.setVisible(false);

			Separator s = new Separator();

			s.setOrientation(Separator.VERTICAL);
			add("left", s);

			if (iTabbedPane.this.currentSelectedTab == null)
			{
				newTab.setSelected(true);
			}
			return newTab;
		}

		/** Scrolls the tabs to the left one tab.
		*/
		public void scrollLeft()
		{
			if (scrollTab > 0)
			{
				scrollTab--;

				Rectangle r;
				// The offset grows by the width of the tab that becomes first, shifting the strip
				// right. Separator widths are not included.
				r = ((Tab)tabs.get(scrollTab)).getBounds();
				scrollX += r.width;
			}
		}

		/** Scrolls the tabs to the right one tab.
		*/
		public void scrollRight()
		{
			// This steps one tab at a time until the second-last tab. From there it jumps to
			// scrollEnd, so the final position is aligned to the right edge rather than to a tab
			// width.
			if ((scrollTab + 1) < (tabs.size()-1))
			{
				Rectangle r = ((Tab)tabs.get(scrollTab)).getBounds();

				scrollTab++;

				scrollX -= r.width;
			}
			else if ((scrollTab + 1) == (tabs.size()-1))
			{
				scrollEnd();
			}
		}

		/** Scrolls the tabs to the first tab.
		*/
		public void scrollHome()
		{
			scrollX    = 0;
			scrollTab  = 0;
		}

		/** Scrolls the tabs to the last tab.
		*/
		public void scrollEnd()
		{
			scrollTab = tabs.size() - 1;

			Dimension d = getSize();
			Dimension pd = getPreferredSize();

			// Because setBounds widened the group by the offset, d.width plus scrollX is the
			// visible width. With visible width 300, scrollX -120 (so width 420) and preferred
			// width 500, the result is -200, which lines the end of the strip up with the right
			// edge.
			scrollX = (d.width + scrollX) - pd.width;
		}

		/** Scrolls to the tab specified.
		* @param tab the tab to scroll to
		*/
		public void scrollToTab(Tab tab)
		{
			// scrollTab is updated even when the tab is already visible.
			scrollTab = tabs.indexOf(tab);

			if (isTabVisible(tab))
			{
				return;
			}

			// The shift is the gap between the tab's right edge and the group's right edge. With
			// width 420 and a tab at x 350 that is 80 wide, the shift is 420 - 350 - 80 = -10.
			Rectangle r = tab.getBounds();
			Dimension d = getSize();

			// Scroll so that the first tab in view is the selected tab
			scrollX +=  (d.width - r.x) - r.width;

			// Make sure tabs are not scrolled out of sight
			if (scrollX > 0)
			{
				scrollX = 0;
			}
		}

		/** Returns true if the tab is visible.
		* @param tab the tab to test if visible
		* @returns true if visible, otherwise false
		*/
		public boolean isTabVisible(Tab tab)
		{
			boolean visible = false;
			Point point = tab.getLocation();
			Dimension size = tab.getSize();
			Rectangle r = getBounds();

			// The left edge is tested with the scroll offset applied, and the right edge against
			// the group's own widened width.
			if (((point.x + scrollX) >= 0) && ((point.x + size.width) <= r.width))
			{
				visible = true;
			}

			return visible;
		}

		/**
		 * Scrolling moves the strip instead of a viewport. With width 300 and scrollX -120, the
		 * group is placed at x -120 and widened to 420, so its right edge still meets the
		 * scroller's right edge.
		 */
		public void setBounds(int x, int y, int width, int height)
		{
			// This is the full preferred width of the tabs. With preferred width 500, scrollX -120
			// and width 300, 500 - 120 = 380 > 300, so right and last stay enabled until the
			// offset reaches -200.
			Dimension d = getPreferredSize();
			int m = width;

			x = x + scrollX;

			if (x < 0)
			{
				m = m + (x * -1);
			}

			// A positive offset is clamped, so the first tab never moves right of the scroller's
			// start.
			if (x > 0)
			{
				x = 0;
			}

			super.setBounds(x, y, m, height);

			// First and left are enabled only while the strip is shifted left.
			if (x < 0)
			{
				firstButton.setEnabled(true);
				leftButton.setEnabled(true);
			}
			else
			{
				firstButton.setEnabled(false);
				leftButton.setEnabled(false);
			}

			// Only enable the right scroll buttons if the tabs overflow
			if ((scrollX + d.width) > width)
			{
				lastButton.setEnabled(true);
				rightButton.setEnabled(true);
			}
			else
			{
				lastButton.setEnabled(false);
				rightButton.setEnabled(false);
			}
		}
	}

}
