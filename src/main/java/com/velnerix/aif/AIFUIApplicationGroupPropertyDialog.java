/*
 * A modal dialog that edits one application group's display name and its ordered list of
 * applications, then saves both to the portal user property file. The constructor builds a name
 * field and a list box filled from registry keys built from the group name. It also adds buttons
 * that add, remove and reorder entries by rebuilding the list's data array. Adding goes through a
 * second modal dialog whose selection is read once it closes. OK calls updateGroup, which takes a
 * snapshot of the list with getApplications, finds or asks for the property file, writes
 * "<group>.TITLE" and "<group>.APPLICATIONS", and tells the group to reload. A shared cell
 * renderer shows each entry's registry title with a 20x20 icon.
 */
package com.velnerix.aif;

import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyFile;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.list.iList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Bound to one AIFUIApplicationGroup: the group's name picks every registry key read at
 * construction, and the group is changed only by updateGroup, which only the OK button calls.
 */
public class AIFUIApplicationGroupPropertyDialog extends AbstractAIFDialog
{
    private JButton okButton;
    private JTextField groupNameTextField;
    /**
     * Holds application keys as strings; it is the only source getApplications reads, so every
     * edit button works by replacing its whole list data.
     */
    private ApplicationListBox appListBox;
    /**
     * This and the two move buttons start disabled and are enabled only while the list has a
     * selected row.
     */
    private JButton removeApplicationButton;
    private JButton moveApplicationUpButton;
    private JButton moveApplicationDownButton;
    /**
     * Assigned last in the constructor; the add button's listener can only fire once the dialog is
     * shown, so it is set by then.
     */
    private ApplicationSelectionDialog appSelectionDialog;
    private AIFUIApplicationGroup targetGroup;

    ///
    /// cache for the string resources.
    ///
    protected Registry r = Registry.getRegistry(this);
    /**
     * Static, so it is shared by every renderer instance; paint reads it to choose between the
     * list's selection background and the label's own background.
     */
    private static boolean selected = false;  // is the cell currently selected
    //
    // constructor
    //
    public AIFUIApplicationGroupPropertyDialog(Frame parent, AIFUIApplicationGroup targetGroup)
    {
        super(parent, true); // modal dialog
        this.targetGroup = targetGroup; // save this for future use

        // set title as "Group Properties"
        setTitle(r.getString("groupProperties.TITLE"));
        // Initialize the layout of the dialog
        getContentPane().setLayout(new VerticalLayout());

        JPanel propertyPanel = new JPanel(new PropertyLayout(2, 4, 8, 8, 0, 0));
        JPanel buttonPanel = new JPanel(new ButtonLayout());

        // Create the Ok Button
        okButton = new JButton(r.getString("ok"));
        okButton.setMnemonic(r.getString("ok.MNEMONIC", "O").charAt(0));
        okButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(final ActionEvent event)
                {
                    // updateGroup catches its own exceptions and may return early when no file is
                    // found, so the dialog is disposed in every case once OK is pressed.
                    updateGroup();
                    disposeDialog();
                }
            }
        );

        // Create the cancel button
        JButton cancelButton = new JButton(r.getString("cancel"));
        cancelButton.setMnemonic(r.getString("cancel.MNEMONIC", "C").charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());

        // Add the buttons to the panel
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        groupNameTextField = new JTextField(20);
        // Starts from the group's localized title, the same "<group>.TITLE" key that updateGroup
        // later overwrites with the edited text.
        groupNameTextField.setText(r.getString(targetGroup.getGroupName() + ".TITLE"));

        // Add the group name label and text field to the property panel.
        propertyPanel.add("1.1.right.top",  new JLabel("Name:"));
        propertyPanel.add("1.2",            groupNameTextField);

        // Get the list of all applications for this group
        String[] stringArray = r.getStringArray(targetGroup.getGroupName() + ".APPLICATIONS");

        // Create the application list box
        appListBox = new ApplicationListBox(stringArray);
        appListBox.addListSelectionListener
        (
            new ListSelectionListener()
            {
                // getSelectedIndex returns -1 when no row is selected, so all three edit buttons
                // follow whether anything is selected.
                public void valueChanged(final ListSelectionEvent event)
                {
                    // need to disable the buttons if nothing is selected
                    final int selectedIndex = appListBox.getSelectedIndex();

                    removeApplicationButton.setEnabled(selectedIndex >= 0);
                    moveApplicationUpButton.setEnabled(selectedIndex >= 0);
                    moveApplicationDownButton.setEnabled(selectedIndex >= 0);
                }
            }
        );

        JScrollPane listScrollPane = new JScrollPane(appListBox);

        // Create the panel to hold the application list box and its buttons
        JPanel applicationsPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        JButton addApplicationButton = new JButton(r.getImageIcon("add.ICON"));
        addApplicationButton.setMargin(new Insets(2, 2, 2, 2));
        addApplicationButton.setToolTipText(r.getString("addApplication.TIP"));
        addApplicationButton.addActionListener
        (
            new ActionListener()
            {
                // The selection dialog is modal, so setVisible blocks until it closes and the
                // selection can be read on the next line. Its cancel button clears the selection,
                // so cancelling adds nothing.
                public void actionPerformed(ActionEvent event)
                {
                    // Allow the user to select applications to add to the group
                    appSelectionDialog.setVisible(true);
                    // Get what was selected.
                    String[] selectedApps = appSelectionDialog.getSelectedApplications();
                    // Add the selected object to the applicatinos list.
                    Utilities.addElements(appListBox, selectedApps, true, true);
                }
            }
        );

        removeApplicationButton = new JButton(r.getImageIcon("remove.ICON"));
        removeApplicationButton.setMargin(new Insets(2, 2, 2, 2));
        removeApplicationButton.setEnabled(false);
        removeApplicationButton.setToolTipText(r.getString("removeApplication.TIP"));
        removeApplicationButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(final ActionEvent event)
                {
                    // Matching is by value: each selected entry nulls every equal entry in the
                    // snapshot, then the non-null entries are packed into an array sized by the
                    // number of selected values. Example: [a,b,c,d] with b and d selected becomes
                    // [a,c].
                    Object[] selectedAps = appListBox.getSelectedValues();
                    String[] apps = getApplications();

                    for (int i = 0; i < selectedAps.length; i++)
                    {
                        for (int j = 0; j < apps.length; j++)
                        {
                            if (apps[j] != null && apps[j].equals(selectedAps[i]))
                            {
                                apps[j] = null;
                            }
                        }
                    }

                    String[] newApps  =  new String[apps.length - selectedAps.length];
                    int index = 0;

                    for (int i = 0; i < apps.length; i++)
                    {
                        if (apps[i] != null)
                        {
                            newApps[index] = apps[i];
                            index++;
                        }
                    }

                    appListBox.setListData(newApps);
                    // The first row is reselected when the list held more than one entry before
                    // removal, so the edit buttons stay usable; removing one of three entries
                    // leaves two rows with the first selected.
                    if (apps.length > 1)
                    {
                        appListBox.setSelectedIndex(0);
                    }
                }
            }
        );

        moveApplicationUpButton = new JButton(r.getImageIcon("moveUp.ICON"));
        moveApplicationUpButton.setMargin(new Insets(2, 2, 2, 2));
        moveApplicationUpButton.setEnabled(false);
        moveApplicationUpButton.setToolTipText(r.getString("moveApplicationUp.TIP"));
        moveApplicationUpButton.addActionListener
        (
            new ActionListener()
            {
                // Selected values are visited in list order and each is swapped one place up.
                // firstFree is the lowest index a value may still move into: a value at the top,
                // or directly under an earlier selected value that stayed, also stays and moves
                // firstFree below itself. Example: [a,b,c,d] with b and d selected: b swaps to 0
                // and d swaps to 2, giving [b,a,d,c]; with a and b selected, a sets firstFree to
                // 1, b sets it to 2, and nothing moves.
                public void actionPerformed(final ActionEvent event)
                {
                    String[] apps = getApplications();
                    Object[] selectedAps = appListBox.getSelectedValues();

                    int firstFree = 0;
                    for (int i = 0; i < selectedAps.length; i++)
                    {
                        for (int j = 0; j < apps.length; j++)
                        {
                            if (((String) selectedAps[i]).equals(apps[j]))
                            {
                                // A value already at the top, or just below picks held there,
                                // stays where it is.
                                if (j > firstFree)
                                {
                                    apps[j] = apps[j - 1];
                                    apps[j - 1] = (String) selectedAps[i];
                                    j = apps.length; // done with this element
                                }
                                else
                                {
                                    firstFree = j + 1;
                                }
                            }
                        }
                    }
                    // The positions have changed, so values are reselected by content rather than
                    // by index; the true argument scrolls each one into view.
                    appListBox.setListData(apps);
                    for (int i = 0; i < selectedAps.length; i++)
                    {
                        appListBox.setSelectedValue(selectedAps[i], true);
                    }
                }
            }
        );

        moveApplicationDownButton = new JButton(r.getImageIcon("moveDown.ICON"));
        moveApplicationDownButton.setMargin(new Insets(2, 2, 2, 2));
        moveApplicationDownButton.setEnabled(false);
        moveApplicationDownButton.setToolTipText(r.getString("moveApplicationDown.TIP"));
        moveApplicationDownButton.addActionListener
        (
            new ActionListener()
            {
                // Mirrors move up from the bottom: selected values are visited last to first and
                // each is swapped one place down. lastFree is the highest index a value may still
                // move into. Example: [a,b,c,d] with a and c selected: c swaps to 3, giving
                // [a,b,d,c], then a swaps to 1, giving [b,a,d,c]; with c and d selected, d sets
                // lastFree to 2, c sets it to 1, and nothing moves.
                public void actionPerformed(final ActionEvent event)
                {
                    String[] apps = getApplications();
                    Object[] selectedAps = appListBox.getSelectedValues();

                    int lastFree = apps.length - 1;
                    for (int i = selectedAps.length - 1; i >= 0; i--)
                    {
                        for (int j = 0; j < apps.length; j++)
                        {
                            if (((String) selectedAps[i]).equals(apps[j]))
                            {
                                // A value already at the bottom, or just above picks held there,
                                // stays where it is.
                                if (j < lastFree)
                                {
                                    apps[j] = apps[j + 1];
                                    apps[j + 1] = (String) selectedAps[i];
                                    // The scan runs upward, so without stopping here it would meet
                                    // the same value again at j+1 and push it down once more.
                                    j = apps.length; // done with this element
                                }
                                else
                                {
                                    lastFree = j - 1;
                                }
                            }
                        }
                    }
                    appListBox.setListData(apps);
                    for (int i = 0; i < selectedAps.length; i++)
                    {
                        appListBox.setSelectedValue(selectedAps[i], true);
                    }
                }
            }
        );

        // create and add the buttons to this panel.
        JPanel applicationButtonPanel = new JPanel(new VerticalLayout(2, 0, 0, 0, 0));
        applicationButtonPanel.add("top",       addApplicationButton);
        applicationButtonPanel.add("top",       removeApplicationButton);
        applicationButtonPanel.add("bottom",    moveApplicationDownButton);
        applicationButtonPanel.add("bottom",    moveApplicationUpButton);

        // Add the application list box and its buttons to this panel.
        applicationsPanel.add("unbound",        listScrollPane);
        applicationsPanel.add("right.bind",     applicationButtonPanel);

        // Add the applications panel to the property panel.
        propertyPanel.add("2.1.right.top",      new JLabel("Applications:"));
        propertyPanel.add("2.2.center.center.resizable.resizable", applicationsPanel);

        // get a label and have it display a group properties icon
        JLabel topLabel = new JLabel(" ", r.getImageIcon("properties.ICON"), SwingConstants.LEFT);

        getContentPane().add("top", topLabel);
        getContentPane().add("top", new Separator());
        getContentPane().add("bottom", buttonPanel);
        getContentPane().add("bottom", new Separator());
        getContentPane().add("unbound.bind", propertyPanel);

        pack();
        validate();
        centerToScreen(1.25, 1.0);

        // Create the application selection dialog for later use.
        appSelectionDialog  = new ApplicationSelectionDialog(parent);
    }

    /**
     * Focus is requested before showing, because for this modal dialog super.setVisible(true) does
     * not return until the dialog closes.
     */
    public void setVisible(boolean visible)
    {
        okButton.requestFocus();
        super.setVisible(visible);
    }

    /**
     * Copies the model into a new array in display order, casting each element to String. The edit
     * handlers change this copy and pass it back through setListData, and updateGroup saves it. An
     * empty list gives a zero-length array.
     */
    public String[] getApplications()
    {
        String[] data = new String[appListBox.getModel().getSize()];
        for(int i = 0; i < appListBox.getModel().getSize(); i++)
        {
            data[i] = (String)appListBox.getModel().getElementAt(i);
        }
        return data;
    }

    public void updateGroup()
    {        
        String appList[] = getApplications();      
        try
        {
            String pFile = "portal_user.properties";
            // The portal's cached file is used as is. Only when none is cached is the
            // IMAN_PORTAL_ROOT system property tried, then PropertyFile.checkExistence, and the
            // file found is cached for later calls.
            File file = AIFPortal.getPortalUserPropertyFile();
            //Check it once more by reading "IMAN_PORTAL_ROOT" property
            if(file == null) {
            	// The empty default means an unset property skips straight to checkExistence.
            	String imandrvHome = System.getProperty("IMAN_PORTAL_ROOT", "");
            	if(imandrvHome != null && imandrvHome.length()>0) {
            		file = new File(imandrvHome+File.separator+pFile);            		
            	} 
            	 // A path built from IMAN_PORTAL_ROOT is kept only if the file exists there;
            	 // otherwise the search falls back to checkExistence with the owner frame.
            	 if(file == null || !file.exists()) {
                     file = PropertyFile.checkExistence(pFile, true, (Frame)getOwner());
                     if(file == null)
                     {
                         Registry registry = Registry.getRegistry(this);
                         String message = registry.getString("propertyFileNotFound.MSG") + " " + pFile + ".";
                         MessageBox.post(getOwner(), message, registry.getString("propertyFileNotFound.TITLE"), MessageBox.WARNING);
                         // Returning here leaves both the file and the group unchanged, but the OK
                         // handler still closes the dialog.
                         return;
                     }
            	 }
                AIFPortal.setPortalUserPropertyFile(file);                            
            }       
            PropertyFile pfile = new PropertyFile(file.getAbsolutePath());
            // Both keys are scoped by the group name, matching the keys the constructor read, so
            // reopening the dialog shows what was saved.
            pfile.setString(targetGroup.getGroupName() + ".TITLE",  groupNameTextField.getText());
            pfile.setStringArray(targetGroup.getGroupName() + ".APPLICATIONS",  appList);
            pfile.close();
            
            // Reached only when every file step above succeeded; any exception skips the refresh
            // and is posted to the user.
            targetGroup.updateGroupName();
            targetGroup.reload();
        }
        catch(Exception x)
        {
            MessageBox.post(getOwner(), x);
        }
    }

    //
    // application list box implementation.
    //
    private class ApplicationListBox    extends iList
    {
        //
        // constructor
        //
        public ApplicationListBox(String[] listData)
        {
            // A null array adds nothing, but the cell renderer is installed in every case. When
            // the owner is an AIFDesktop in restricted mode, only entries the authenticator
            // accepts are kept; otherwise the data is added unfiltered.
            if (listData != null)
            {
                // This inner class always reads the property dialog's owner, even for the instance
                // inside the selection dialog, since both are created with the property dialog as
                // enclosing instance.
                Frame owner = (Frame)AIFUIApplicationGroupPropertyDialog.this.getOwner();

                if (owner instanceof AIFDesktop)
                {
                    AIFDesktop desktop = (AIFDesktop)owner;
                    AIFAuthenticator authenticator = desktop.getAuthenticator();

                    if (authenticator.isRestrictedMode())
                    {
                        Vector authorizedList = new Vector();
                        
                        for (int i = 0; i < listData.length; i++)
                        {
                            if (authenticator.isApplicationAuthorized(desktop, listData[i]))
                            {
                                authorizedList.addElement(listData[i]);
                            }
                        }

                        // With no authorized entries the data becomes a zero-length array, so the
                        // list shows no rows.
                        if (!authorizedList.isEmpty())
                        {
                            listData = (String[])authorizedList.toArray(new String[authorizedList.size()]);
                        }
                        else
                        {
                            listData = new String[0];
                        }
                    }
                }
                addElements(listData);
            }
            setCellRenderer(new ApplicationListCellRenderer());
        }
    }
    //
    // application selection dialog implementation.
    //
    private class ApplicationSelectionDialog    extends AbstractAIFDialog
    {
        private ApplicationListBox  applicationListBox;
        private JButton             ok;

        public ApplicationSelectionDialog(Frame parent)
        {
            super(parent, true); // modal

            Registry registry = Registry.getRegistry(this);

            setTitle(registry.getString("applicationSelectionDialog.TITLE"));
            getContentPane().setLayout(new VerticalLayout());

            JPanel buttonPanel = new JPanel(new ButtonLayout());

            // Create the Ok Button
            ok = new JButton(registry.getString("ok"));
            ok.setMnemonic(registry.getString("ok.MNEMONIC", "O").charAt(0));
            // OK only closes the dialog; the selection stays on the list box for
            // getSelectedApplications to read afterwards.
            ok.addActionListener(new IC_DisposeActionListener());
            // Create the cancel Button
            JButton cancel = new JButton(registry.getString("cancel"));
            cancel.setMnemonic(registry.getString("cancel.MNEMONIC", "C").charAt(0));
            cancel.addActionListener
            (
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent event)
                    {
                        // Cancel also clears the selection, so the caller reads an empty array and
                        // adds nothing.
                        applicationListBox.clearSelection();
                    }
                }
            );
            cancel.addActionListener(new IC_DisposeActionListener());

            // Add the buttons to the panel
            buttonPanel.add(ok);
            buttonPanel.add(cancel);

            String[] availableApps  = registry.getStringArray("availableApplications");
            // A missing key yields one empty-string entry rather than a null array, so the list
            // still gets a row.
            if(availableApps == null)
            {
                availableApps = new String[1];
                availableApps[0] = new String();
            }
            applicationListBox  = new ApplicationListBox(availableApps); // all applications
            applicationListBox.addListSelectionListener
            (
                new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent event)
                    {
                        // need to disable the buttons if nothing is selected
                        final int selectedIndex = ((ApplicationListBox)event.getSource()).getSelectedIndex();
                        // OK is enabled only while a row is selected.
                        ok.setEnabled(selectedIndex >= 0);
                    }
                }
            );
            JScrollPane listScrollPane = new JScrollPane(applicationListBox);

            getContentPane().add("top", new JLabel(" ", registry.getImageIcon("properties.ICON"), SwingConstants.LEFT));
            getContentPane().add("top", new Separator());
            getContentPane().add("bottom", buttonPanel);
            getContentPane().add("bottom", new Separator());
            getContentPane().add("top", new JLabel(registry.getString("selectApplications"), SwingConstants.LEFT));
            getContentPane().add("unbound.bind", listScrollPane);
            
            pack();
            validate();
            centerToScreen(1.25, 1.0);
        }

        /**
         * Converts the selected entries to Strings in list order; with no selection JList returns
         * an empty array, giving an empty result.
         */
        public String[] getSelectedApplications()
        {
            Object selectedApps[] = applicationListBox.getSelectedValues();
            if(selectedApps != null)
            {
                String[] selectedAppsNames  = new String[selectedApps.length];
                for(int i=0; i < selectedApps.length; i++)
                {
                    selectedAppsNames[i] = (String)selectedApps[i];
                }
                return selectedAppsNames;
            }
            else
            {
                return null;
            }
        }
        
        /**
         * Clearing on show means each add starts with nothing selected, even after a previous OK.
         */
        public void setVisible(boolean visible)
        {
            if(visible == true)
            {
                applicationListBox.clearSelection();
            }
            super.setVisible(visible);
        }
    }
    //
    // application list cell renderer implementation.
    //
    private class ApplicationListCellRenderer   extends JLabel
                                                implements ListCellRenderer
    {
        ///
        /// Method from ListCellRenderer interface that returns the component
        /// that needs to be rendered for an list element that is passed in.
        ///
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // One label is reused for every row, so text, icon, colors, enabled state and font are
            // all reset on each call. The text comes from the entry's "<app>.TITLE" key.
            Registry registry = Registry.getRegistry(this);
            String appName = (String)value;

            setText(registry.getString(appName + ".TITLE"));
            setIcon(getImageIcon(appName));
            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setEnabled(list.isEnabled());
            setFont(list.getFont());

            return this;
        }
        ///
        /// method to get the icon for an application.
        ///
        public ImageIcon getImageIcon(String appName)
        {
            // Icons are requested at 20x20 pixels; an application with no "<app>.ICON" entry gets
            // the default application icon.
            ImageIcon iconImage = r.getImageIcon(appName + ".ICON",  20, 20);

            // If iconImage is null, use default icon.
            if(iconImage == null)
            {
                iconImage = r.getImageIcon("defaultApplication.ICON",  20, 20);
            }

            return iconImage;
        }
        /**
         * Fills the area to the right of the icon with a background color before the label paints
         * itself, so the icon area is left unfilled.
         */
        public void paint(Graphics g)
        {
            Color background = null;
            int labelStart = -1;

            // This reads the static flag, not the isSelected argument passed to
            // getListCellRendererComponent; when it is false the label's own background, set per
            // row above, is used.
            if (selected)
            {
                background = appListBox.getSelectionBackground();
            }
            else if (selected == false)
            {
                background = getBackground();
            }

            if (background != null)
            {
                Icon icon = getIcon();
                labelStart = getLabelStart();

                g.setColor(background);
                int width = getWidth();

                if (icon != null)
                {
                    // The fill starts at labelStart, so its width is reduced by the icon width;
                    // for a 200 pixel wide row with a 20 pixel icon the fill is 180 pixels wide.
                    width -= icon.getIconWidth();
                }
                g.fillRect(labelStart, 0, width, getHeight());
            }

            super.paint(g);
        }

        private int getLabelStart()
        {
            Icon icon = getIcon();

            // With an icon and text, the start is the icon width plus the icon-text gap less one,
            // never less than zero; a 20 pixel icon with a gap of 4 gives 23. Without an icon or
            // text the fill starts at 0.
            return (icon == null || getText() == null) ? 0 : icon.getIconWidth() + Math.max(0, getIconTextGap() - 1);
        }
    }
}
