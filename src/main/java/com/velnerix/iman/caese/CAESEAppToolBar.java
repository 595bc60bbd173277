/*
 * Builds on the inherited application tool bar and lets callers add or remove buttons described by
 * CAESEMenuBarToolBarElement objects. A group starts with a JToolBar.Separator named after it and
 * its buttons follow, so a group's insertion point is just before the next named component.
 * Buttons with no group go ahead of the first named component, and a new group is added at the
 * end. Insertion works by detaching every component from the target index onward, adding the
 * button and then re-adding the detached components.
 */
package com.velnerix.iman.caese;

import com.velnerix.iman.caese.common.CAESEMenuBarToolBarElement;
import com.velnerix.iman.common.AbstractIMANApplicationToolBar;

import java.awt.Component;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * Provide the content of the CAESE application tool bar.
 * Buttons may be added or deleted.
 */
public class CAESEAppToolBar extends AbstractIMANApplicationToolBar
{

    /**
     * Constructor for CAESEAppToolBar.
     * This constructor makes a call to super to create the basic content
     * of the tool bar.
     * @param main the main CAESE application.
     */
    public CAESEAppToolBar(CAESEApplication main)
    {
        super(main);
    }

    /**
    * Adds the open button to the "openItemGrp" group.
    */
    private void addToolForInheritedMenu()
    {
        // If the group has not yet been created, addToolBarButton created
        // the group, otherwise it added the button to the existing group.
        // Add open button
        addToolBarButton("openItemGrp", "openAction", false);
    }

    /**
     * Adds the data panel toggle button to the "dataPanelToggleGrp" group.
     */
    private void modifyToolBar()
    {
        addToolBarButton("dataPanelToggleGrp", "dataPanelToggle", true);
    }

    /**
     * @return the tool bar customizable state. This method currently
     * returns false, meaning that users will not be able to customize
     * the application's tool bar contents.
     */
    public boolean getToolBarCustomizable()
    {
        return false;
    }

    protected AbstractButton addToolBarButton(CAESEMenuBarToolBarElement e)
    {
        return (addToolBarButton(e.getGroup(), e.getAction(), e.isToggle()));
    }

    /**
     * Returns the new button. With a known group it is placed at the end of that group, with an
     * unknown group a new group is created at the end of the bar, and with no group it goes before
     * the first group.
     */
    protected AbstractButton addToolBarButton(String group, String element,
                                              boolean isToggle)
    {
        int index;
        if (group != null)
        {
            if ((index = findIndex(group)) != -1)
            {
                return insert(element, isToggle, index);
            }
            else
            {
                return addGroup(group, element, isToggle);
            }
        }
        else
        {
            return insert(element, isToggle, findDefaultIndex());
        }
    }

    /**
     * Finds the component called name and returns the index of the next named component after it,
     * or the component count when none follows; returns -1 when no component has the name. For
     * example, with unnamed buttons b1, b2 and b3 in [sepA, b1, b2, sepB, b3], group A gives 3, so
     * a new button lands after b2.
     */
    private int findIndex(String name)
    {
        Component comps[] = getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            String name2 = comps[i].getName();
            if (name2 != null)
            {
                if (name2.equals(name))
                {
                    for (int i2 = i + 1; i2 < comps.length; i2++)
                    {
                        if (comps[i2].getName() != null)
                        {
                            return i2;
                        }
                    }
                    return comps.length;
                }
            }
        }
        return -1;
    }

    /**
     * Detaches the components from index to the end, always taking the one at index because the
     * rest shift down. It then creates the button and re-adds the detached components after it.
     * When index equals the component count, nothing is detached.
     */
    protected AbstractButton insert(String element, boolean isToggle,
                                    int index)
    {
        AbstractButton button = null;
        int length = getComponents().length;
        Vector vector = new Vector();
        for (int i = index; i < length; i++)
        {
            Component comp = getComponent(index);
            vector.addElement(comp);
            remove(comp);
        }
        if (isToggle)
        {
            button = addToolBarToggleButton(element);
        }
        else
        {
            button = addToolBarButton(element);
        }
        for (int i = 0; i < vector.size(); i++)
        {
            add((Component) vector.elementAt(i));
        }
        return button;
    }

    /**
     * Uses the same shifting for a button that already exists; add appends it, so it ends up at
     * index.
     */
    protected AbstractButton insert(AbstractButton button, int index)
    {
        int length = getComponents().length;
        Vector vector = new Vector();
        for (int i = index; i < length; i++)
        {
            Component comp = getComponent(index);
            vector.addElement(comp);
            remove(comp);
        }
        add(button);
        for (int i = 0; i < vector.size(); i++)
        {
            add((Component) vector.elementAt(i));
        }
        return button;
    }

    /**
     * Returns the index of the first named component, or the count if none, so ungrouped buttons
     * stay ahead of every group.
     */
    private int findDefaultIndex()
    {
        Component comps[] = getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            String name = comps[i].getName();
            if (name != null)
            {
                return i;
            }
        }
        return comps.length;
    }

    /**
     * Returns false when no button has the element's action; otherwise it removes the button and
     * lets removeGroup tidy the group's separator.
     */
    public boolean removeToolBarButton(CAESEMenuBarToolBarElement e)
    {
        AbstractButton button = findButton(e.getAction());
        if (button != null)
        {
            remove(button);
            removeGroup(e.getGroup());
            return true;
        }
        return false;
    }

    private AbstractButton addGroup(String group, AbstractButton button)
    {
        JSeparator seperator = new JToolBar.Separator();
        seperator.setName(group);
        add(seperator);
        add(button);
        return button;
    }

    /**
     * The named separator is added at the end and the new button after it.
     */
    private AbstractButton addGroup(String group, String element,
                                    boolean isToggle)
    {
        JSeparator seperator = new JToolBar.Separator();
        seperator.setName(group);
        add(seperator);
        if (isToggle)
        {
            return (addToolBarToggleButton(element));
        }
        return (addToolBarButton(element));
    }

    /**
     * The component named after the group is removed only when it is last, or when the next
     * component is also named, meaning no unnamed button follows it. For example, [sepA, sepB, b3]
     * drops sepA, while [sepA, b1] keeps it.
     */
    private void removeGroup(String group)
    {
        if (group == null)
        {
            return;
        }
        boolean remove = false;
        Component component = null;
        Component comps[] = getComponents();
        int i = -1;
        for (int index = 0; index < comps.length; index++)
        {
            String name = comps[index].getName();
            if (name != null)
            {
                if (name.equals(group))
                {
                    component = comps[index];
                    i = index;
                    break;
                }
            }
        }
        if (component != null)
        {
            if (i == comps.length - 1)
            {
                remove = true;
            }
            else
            {
                if ((i < comps.length) && comps[i + 1].getName() != null)
                {
                    remove = true;
                }
            }
            if (remove)
            {
                remove(component);
            }
        }
    }

}
