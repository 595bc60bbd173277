/*
 * Builds a vertical accordion of application groups from the GROUPS list in the
 * "com.velnerix.aif.aif" registry. Each AppGroup keeps a reference back to this dispatcher and
 * calls expandApplicationGroup when its header is clicked. That call rebuilds the panel: earlier
 * groups go to the top collapsed, the chosen group takes the "unbound" remaining space expanded,
 * and later groups go to the bottom collapsed. The optional group panel is told which group is
 * selected. With no group panel nothing is loaded and the dispatcher stays empty.
 */
package com.velnerix.aif.appwizard;

import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.JPanel;

public class AppDispatcher
    extends JPanel
{
    /**
     * Groups are kept in GROUPS order, and that order decides which ones land above or below the
     * expanded group.
     */
    protected Vector applicationGroups;
    private AppWizardApplicationGroupPanel groupPanel;

    public AppDispatcher(AppWizardApplicationGroupPanel panel)
    {
        super(new VerticalLayout(0, 0, 0, 0, 0));
        groupPanel = null;
        groupPanel = panel;
        setMinimumSize(new Dimension(0, 0));
        applicationGroups = new Vector();
        if (panel != null)
            try
            {
                loadGroupApplications();
            }
            catch (MissingResourceException missingresourceexception)
            {
                // A missing registry key is only printed, so any groups added before the failure
                // stay in place.
                System.out.println(missingresourceexception + " [" + missingresourceexception.getKey() + "]");
            }
    }

    public AppDispatcher()
    {
        this(null);
    }

    public void expandApplicationGroup(String groupName)
    {
        int k = 0;
        if (groupPanel != null)
            groupPanel.setSelectedGroup(groupName);
        // The components and applicationGroups hold the same groups here, so the component count
        // bounds the search. An unknown name leaves k at 0, which expands the first group. For
        // groups A, B, C with B chosen, A goes to the top, B to unbound and C to the bottom.
        for (int j = 0; j < getComponentCount(); j++)
            if (groupName.equals(((AppGroup)applicationGroups.elementAt(j)).getGroupName()))
                k = j;

        removeAll();
        for (int i = 0; i < k; i++)
        {
            AppGroup appgroup = (AppGroup)applicationGroups.elementAt(i);
            add("top", appgroup);
            appgroup.setExpanded(false);
        }

        AppGroup appgroup1 = (AppGroup)applicationGroups.elementAt(k);
        add("unbound", appgroup1);
        appgroup1.setExpanded(true);
        // Walks the later groups from the last one back down to k+1.
        for (int l = applicationGroups.size() - 1; l > k; l--)
        {
            AppGroup appgroup2 = (AppGroup)applicationGroups.elementAt(l);
            add("bottom", appgroup2);
            appgroup2.setExpanded(false);
        }

        doLayout();
        validate();
        repaint();
    }

    private void loadGroupApplications()
    {
        Registry r = Registry.getRegistry("com.velnerix.aif.aif");
        String groups[] = r.getStringArray("GROUPS");
        if (groups != null)
        {
            for (int i = 0; i < groups.length; i++)
            {
                AppGroup appgroup = new AppGroup(this, groups[i]);
                applicationGroups.addElement(appgroup);
                add("bottom", appgroup);
            }

            // The first group starts out expanded.
            if (groups.length > 0)
                expandApplicationGroup(groups[0]);
        }
    }
}
