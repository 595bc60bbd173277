/*
 * Extends the inherited tool bar with named groups: a group is a separator whose component name is
 * the group name, and buttons are placed by index relative to these named components.
 * addToolBarButton picks the index through findIndex or findDefaultIndex, or creates a new group
 * with addGroup. insert puts a button at an index by detaching and re-appending the components
 * behind it.
 */
package com.velnerix.iman.smb;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplicationToolBar;

import java.awt.Component;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public class SMBAppToolBar extends AbstractIMANApplicationToolBar
{
    public SMBAppToolBar(AbstractAIFUIApplication app)
    {
        super(app);
        addToolForInheritedMenu();
    }

    private void addToolForInheritedMenu()
    {
        addToolBarButton("openItemGrp", "openAction", false);
        // The save, properties, AddSMRule and ValidateXML buttons start disabled.
        addToolBarButton("", "saveAction", false).setEnabled(false);
        addToolBarButton("", "newCAEItemAction", false);
        addToolBarButton("", "propertiesAction", false);
        findButton("propertiesAction").setEnabled(false);
        addToolBarButton("", "AddSMRuleAction", false);
        findButton("AddSMRuleAction").setEnabled(false);
        addToolBarButton("", "ValidateXMLAction", false);
        findButton("ValidateXMLAction").setEnabled(false);
    }

    /**
     * Insert a button (AbstractButton) into the given group, creating the
     * group if it does not exist yet.
     *
     * @param String groupName
     * @param String actionName
     * @param boolean toggleButton
     * @return AbstractButton button added to tool bar
     */
    protected AbstractButton addToolBarButton(String groupName, String actionName,
                                            boolean toggleButton)
    {
        // Only a null group name goes to the default position; an empty name like the one used
        // above still goes through the group lookup.
        if (groupName != null)
        {
            int index = findIndex(groupName);

            if (index != -1) // group found ..
            {
		        return insert(actionName, toggleButton, index);
            }
            else
            {
		        return addGroup(groupName, actionName, toggleButton);
            }
        }
        else
        {
            return insert(actionName, toggleButton, findDefaultIndex());
        }
    }

    private int findIndex(String groupName)
    {
        Component c[] = getComponents();

        for (int i = 0; i < c.length; i++)
        {
            String name = c[i].getName();

            if (name != null)
            {
                if (name.equals(groupName) == true)
                {
                    // After the matching group, the next component with any name marks the start
                    // of the next group, so its index is where the new button goes. Example: with
                    // [separator "A", unnamed button, separator "B"], findIndex("A") returns 2,
                    // which puts the button at the end of group A.
                    for (int j = i + 1; j < c.length; j++)
                    {
                        if (c[j].getName() != null)
                        {
                            return j;
                        }
                    }

                    return c.length; // easy way out ... return last
                }
            }
        }

        return -1;
    }

    private int findDefaultIndex()
    {
        Component c[] = getComponents();

        for (int i = 0; i < c.length; i++)
        {
            String name = c[i].getName();

            if (name != null)
            {
                // The default position is before the first named component, or the end if there is
                // none.
                return i;
            }
        }

        return c.length; // no toolbar button found ... return last okay
    }

    protected AbstractButton insert(String actionName, boolean toggleButton,
                                    int index)
    {
        AbstractButton button = null;
        Component c[] = getComponents();

        int length = c.length;
        Vector saveTemp = new Vector();

        // Detach everything from index on, add the button, then re-append
        for (int i = index; i < length; i++)
        {
            // This always removes at index, because each removal shifts the next component into
            // that slot. The loop runs length minus index times, and not at all when index equals
            // length.
            Component cmp = getComponent(index);
            saveTemp.addElement(cmp);
            remove(cmp);
        }

        if (toggleButton == true)
        {
            // These calls use the inherited one-argument methods, not the three-argument
            // addToolBarButton above.
            button = addToolBarToggleButton(actionName);
        }
        else
        {
            button = addToolBarButton(actionName);
        }

        // Detached components are re-added in their saved order, after the new button.
        for (int i = 0; i < saveTemp.size(); i++)
        {
            Component cmp = (Component) saveTemp.elementAt(i);
            add(cmp);
        }

        return button;
    }

    private AbstractButton addGroup(String groupName, String actionName, boolean toggleButton)
    {
        JSeparator separator = new JToolBar.Separator();
        // The separator's name is what findIndex later matches to find this group.
        separator.setName(groupName);
        add(separator);

        AbstractButton button = null;

        if (toggleButton == true)
        {
            button = addToolBarToggleButton(actionName);
        }
        else
        {
            button = addToolBarButton(actionName);
        }

        return button;
    }
}
