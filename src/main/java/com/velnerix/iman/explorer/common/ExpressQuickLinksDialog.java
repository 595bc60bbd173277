/*
 * Shows the user's quick links, which are stored as a string-array user preference, and lets the
 * user add the selected folder, remove, rename and reorder entries, or open an entry by
 * double-clicking it. getMyLinksList reads the preference on every call and turns each string into
 * a fixed HyperLink entry or a resolved IMANComponent. Each edit action reads the list again,
 * changes it, writes it back, and then calls updateQuickPanel to rebuild the JList. Each toolbar
 * listener then reloads the current application. setPreferenceStr must run before initUI, because
 * building the panel already reads the list. The nested rename dialog passes its result back
 * through the outer newFolderName field.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;

/**
 * The dialog class for My QuickLinks.
 */
public class ExpressQuickLinksDialog extends AbstractAIFDialog
{

    /**
     * Kept so the rename dialog can use the same frame as its owner.
     */
    private Frame parentFrame;
    /**
     * Result slot filled by RenameDialog's OK button. renameQuickLinkAction resets it to null
     * before showing the dialog, so null afterwards means no name was confirmed.
     */
    private String newFolderName;
    private IMANSession session;
    private JPanel quickPanel;
    private JToolBar toolbar;
    private JScrollPane searchScrollPane;
    private Registry registry;
    private JPanel buttonPanel;
    /**
     * Preference name that getMyLinksList reads and addContainerAction writes. Both constructors
     * set it through setPreferenceStr before initUI, because initUI already reads the list.
     */
    private String entryKey;
    public AIFDesktop desktop;
    private String title;
    /**
     * Replaced by an empty model on each panel rebuild and refilled on every click. It is never
     * attached to jlist and only serves to look up the clicked entry.
     */
    private DefaultListModel listModel;
    /**
     * Recreated by each updateQuickPanel call; the remove, rename and move actions read its
     * current selection.
     */
    private JList jlist;
    /**
     * listcomp holds the component last clicked. homeComponent is the user's home folder, which
     * remove and rename refuse by reference comparison.
     */
    private IMANComponent listcomp, homeComponent;
    private String dialogName;
    private AbstractAIFUIApplication app = null;

    /**
     * Constructor
     *
     * @param parent the parent frame of this dialog
     * @param modal the modal flag
     */
    public ExpressQuickLinksDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        parentFrame = parent;
        centerToScreen();


        if (parentFrame instanceof AIFDesktop)
        {
            desktop = (AIFDesktop) parentFrame;
            app = desktop.getCurrentApplication();
            // The session comes from the desktop's current application; when the parent is not a
            // desktop, desktop, app and session stay null here.
            session = (IMANSession) app.getSession();
        }
        setPreferenceStr();
        initUI();
    }

    /**
     * Constructor
     *
     * @param parent the parent frame of this dialog
     * @param dialogName name of the dialog
     * @param modal the modal flag
     */
    public ExpressQuickLinksDialog(Frame parent, String dialogName, boolean modal)
    {
        super(parent, modal);
        parentFrame = parent;
        this.dialogName = dialogName;

        centerToScreen();

        if (parentFrame instanceof AIFDesktop)
        {
            desktop = (AIFDesktop) parentFrame;
        }
        app = desktop.getCurrentApplication();
        session = (IMANSession) app.getSession();
        setPreferenceStr();
        initUI();
    }

    /**
     * Init UI
     */
    public void initUI()
    {
        // The registry found for this class supplies every title, label, icon and message used
        // below.
        registry = Registry.getRegistry(this);

        homeComponent = getHomeComponent(session);
        // The title key is built from dialogName, so a dialog name of X looks up X.TITLE.
        title = registry.getString(dialogName + ".TITLE");

        this.setTitle(title);
        quickPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));

        getContentPane().add(quickPanel);
        toolbar = new JToolBar();
        toolbar.setRollover(true);
        toolbar.setOpaque(true);
        toolbar.setFloatable(false);

        // Five toolbar buttons; each listener below runs its action and then reloads the current
        // application.
        JButton add = new JButton(registry.getString("addContainer.NAME"), registry.getImageIcon("Folder.ICON"));
        JButton delete = new JButton(registry.getString("remove.NAME"), registry.getImageIcon("deleteAccess.ICON"));
        JButton rename = new JButton(registry.getString("rename.TITLE"), registry.getImageIcon("writeAccess.ICON"));
        JButton moveUp = new JButton(registry.getString("moveUp.NAME"), registry.getImageIcon("moveUp.ICON"));
        JButton moveDown = new JButton(registry.getString("moveDown.NAME"), registry.getImageIcon("moveDown.ICON"));

        delete.setForeground(Color.blue);
        rename.setForeground(Color.blue);

        add.setForeground(Color.blue);
        moveUp.setForeground(Color.blue);
        moveDown.setForeground(Color.blue);


        toolbar.add(add);
        toolbar.add(delete);
        toolbar.add(rename);
        toolbar.add(moveUp);
        toolbar.add(moveDown);


        // The scroll pane's viewport is emptied and refilled with a new JList on every panel
        // rebuild.
        searchScrollPane = new JScrollPane();
        searchScrollPane.getVerticalScrollBar().setUnitIncrement(15);
        searchScrollPane.getHorizontalScrollBar().setUnitIncrement(15);
        searchScrollPane.getViewport().setBackground(Color.WHITE);
        searchScrollPane.getViewport().setPreferredSize(new Dimension(400, 300));
        buttonPanel = new JPanel(new ButtonLayout());
        JButton closeButton = new JButton(registry.getString("closeButton"));
        // Close only disposes the dialog; each edit has already been written to the preference
        // when its action ran.
        closeButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent ae)
            {
                dispose();
            }
        });
        buttonPanel.add(closeButton);
        // The first build of the panel happens here; the buttons are already in the toolbar, so
        // the layout is complete before their listeners are attached.
        updateQuickPanel();

        add.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent ae)
            {
                addContainerAction();
                // The reload runs after every action, also when the action stopped early with a
                // warning and changed nothing.
                app.getDesktop().getApplicationDispatcher().reload(session, app);
            }
        });

        delete.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent ae)
            {
                deleteQuickLinkAction();
                app.getDesktop().getApplicationDispatcher().reload(session, app);
            }
        });

        rename.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent ae)
            {
                renameQuickLinkAction();
                app.getDesktop().getApplicationDispatcher().reload(session, app);
            }
        });

        moveUp.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent ae)
            {
                moveUpQuickLinkAction();
                app.getDesktop().getApplicationDispatcher().reload(session, app);
            }
        });



        moveDown.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent ae)
            {
                moveDownQuickLinkAction();
                app.getDesktop().getApplicationDispatcher().reload(session, app);
            }
        });

        // pack sizes the dialog to its content, and centering again uses that final size; the
        // constructor had centered the still empty dialog.
        pack();
        centerToScreen();
    }

    /**
     * Updates preference QuickLinkEntries
     * @param  linkList list of quicklinks
     */
    private void updatePreferenceFile(Vector linkList)
    {
        // Converts the list back to strings in list order: components through componentToString,
        // HyperLink entries by their text. getMyLinksList later matches that text against the
        // registry titles to rebuild the fixed entries, e.g. [component, HyperLink] becomes
        // [componentToString(component), link text].
        String[] properties = new String[linkList.size()];

        try
        {
            IMANPreferenceService pref = session.getPreferenceService();
            for (int i = 0; i < linkList.size(); i++)
            {
                if (linkList.elementAt(i) instanceof IMANComponent)
                {
                    properties[i] = session.componentToString((IMANComponent) linkList.elementAt(i));
                }
                else {
                    properties[i] = ((HyperLink) linkList.elementAt(i)).getText();
                }
            }
            // Writes under the literal name QuickLinkEntries, the same value setPreferenceStr puts
            // in entryKey; a failure only prints a stack trace.
            pref.setStringArray(IMANPreferenceService.IMAN_preference_user, "QuickLinkEntries", properties);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Check to see whether object is member of the QuickLinks
     * @param comp InterfaceAIFComponent
     * @return boolean whether component is member of QuickLinks
     */
    private boolean isMember(InterfaceAIFComponent comp)
    {
        boolean ret = false;
        // Reads the stored list afresh, so membership reflects the preference rather than the list
        // on screen. indexOf relies on equals between comp and the freshly resolved components,
        // and an empty list gives false.
        Vector linkList = getMyLinksList();
        try
        {
            int index = linkList.indexOf(comp);
            if (index >= 0)
            {
                ret = true;
            }
        }
        catch (Exception e)
        {
        }
        return ret;
    }

    /**
    * Updates the panel of QuickLinks
    */
    public void updateQuickPanel()
    {

        // The panel is rebuilt from scratch, so this can run again after every edit; the string
        // constraints are VerticalLayout positions.
        quickPanel.removeAll();
        quickPanel.add("top", toolbar);
        quickPanel.add("top.bind", new Separator());
        listModel = new DefaultListModel();
        // The JList gets a snapshot Vector read from the preference at this moment, so later edits
        // appear only after this method runs again.
        jlist = new JList(getMyLinksList());
        jlist.setCellRenderer(new MyChildCellRenderer());
        jlist.setLayout(new VerticalLayout(1, 0, 0, 0, 0));
        searchScrollPane.getViewport().removeAll();

        searchScrollPane.getViewport().add(jlist);
        quickPanel.add("unbound.bind.left.top", searchScrollPane);
        quickPanel.add("bottom.bind.center.top", buttonPanel);
        quickPanel.add("bottom.bind", new Separator());
        searchScrollPane.getViewport().revalidate();
        searchScrollPane.getViewport().repaint();

        // The listener is attached to the new JList; the previous JList and its listener are
        // dropped when the viewport is cleared.
        jlist.addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent e)
            {
                // locationToIndex gives -1 for an empty list and otherwise the row closest to the
                // click, so a click below the last row maps to that row.
                int index = ((JList) e.getSource()).locationToIndex(e.getPoint());
                // The model is refilled from a fresh read, so the index is looked up against the
                // stored order. This matches the display as long as the preference has not changed
                // since the last rebuild.
                Vector linkList = getMyLinksList();
                listModel.clear();
                for (int i = 0; i < linkList.size(); i++)
                {
                    listModel.addElement(linkList.elementAt(i));
                }
                if (index < 0 || index >= listModel.size())
                {
                    return;
                }

                // Only component entries can be opened; a double-click on one of the fixed
                // HyperLink entries does nothing.
                if (listModel.getElementAt(index) instanceof IMANComponent)
                {
                    listcomp = (IMANComponent) listModel.getElementAt(index);

                    InterfaceAIFComponent comp = listcomp;
                    if (e.getClickCount() == 2)
                    {
                        invokeAction(comp);
                    }
                }
            }
        });
    }

    /**
    * Opens the selected quicklink
    * @param comp selected component from list
    */
    public void invokeAction(InterfaceAIFComponent comp)
    {
        try
        {
            // Builds the open command with the desktop and the component as arguments and runs it
            // through executeModeless. Any failure, including creating the command, is shown in a
            // message box instead of being thrown.
            session.getOpenCommand(new Object[]
                    {
                        session.getCurrentApplication().getDesktop(), comp
                    }).executeModeless();
        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }
    }

    /**
     * Rebuilds the list from the stored preference strings. The three registry titles become fixed
     * HyperLink entries, and every other string is resolved to a component. An entry that fails
     * to resolve is skipped, and a missing preference gives an empty list.
     */
    public Vector getMyLinksList()
    {
        Vector linkList = new Vector();
        try
        {
            String[] entries;
            IMANPreferenceService pref = session.getPreferenceService();
            entries = pref.getStringArray(IMANPreferenceService.IMAN_preference_user, entryKey);
            for (int i = 0; i < entries.length; i++)
            {
                // Stored strings are compared exactly with the three registry titles first, so
                // only strings that match none of them reach stringToComponent.
                if (entries[i].equals(registry.getString("myLinks.TITLE")))
                {
                    HyperLink link = new HyperLink(registry.getString("myLinks.TITLE"), registry.getImageIcon("mylinks.ICON"));
                    link.setUnderLine(false);
                    linkList.addElement(link);
                }
                else if (entries[i].equals(registry.getString("searchfolder.TITLE")))
                {
                    HyperLink link = new HyperLink(registry.getString("searchfolder.TITLE"), registry.getImageIcon("searchfolder.ICON"));
                    link.setUnderLine(false);
                    linkList.addElement(link);
                }
                else if (entries[i].equals(registry.getString("myworkList")))
                {
                    HyperLink link = new HyperLink(registry.getString("myworkList"), registry.getImageIcon("myworklist.ICON"));
                    link.setUnderLine(false);
                    linkList.addElement(link);
                }
                else
                {
                    try
                    {
                        // The try is per entry, so when one string fails to resolve the loop goes
                        // on with the remaining strings.
                        IMANComponent link = (IMANComponent) session.stringToComponent(entries[i]);
                        linkList.addElement(link);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return linkList;
    }

    /**
    * Set the Preference Key
    */
    public void setPreferenceStr()
    {
        entryKey = "QuickLinkEntries";
    }

    /**
    * Adds selected component to Quicklinks.
    */
    public void addContainerAction()
    {
        // Only the first target component is considered; any further selected components are
        // ignored.
        InterfaceAIFComponent[] comps = app.getTargetComponents();
        if (comps == null || comps.length == 0)
        {
            MessageBox.post(desktop, registry.getString("noSelection"), registry.getString("error.TITLE"), MessageBox.WARNING);
            return;
        }
        else
        {
            Vector linkList = getMyLinksList();
            // Accepted by exact type name; any other type is refused with the addContanerMessage
            // warning.
            if (comps[0].getType().equals("Mail Folder") ||
                    comps[0].getType().equals("Newstuff Folder") || comps[0].getType().equals("Folder"))
            {
                // isMember reads the preference again, so a component already stored is refused
                // with componentExists instead of being stored twice.
                if (!isMember(comps[0]))
                {
                    try
                    {
                        linkList.addElement(comps[0]);

                        // Same conversion as updatePreferenceFile but written under entryKey, e.g.
                        // two stored entries plus the new folder give a three-string array with
                        // the folder last.
                        String[] properties = new String[linkList.size()];
                        for (int i = 0; i < linkList.size(); i++)
                        {
                            if (linkList.elementAt(i) instanceof IMANComponent)
                            {
                                properties[i] = session.componentToString((IMANComponent) linkList.elementAt(i));
                            }
                            else {
                                properties[i] = ((HyperLink) linkList.elementAt(i)).getText();
                            }
                        }
                        IMANPreferenceService pref = session.getPreferenceService();
                        pref.setStringArray(IMANPreferenceService.IMAN_preference_user, entryKey, properties);
                        // The panel is rebuilt only after a successful write; if the write throws,
                        // the panel stays as it was.
                        updateQuickPanel();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else {
                    MessageBox.post(desktop, registry.getString("componentExists"), registry.getString("error.TITLE"), MessageBox.WARNING);
                    return;
                }
            }
            else {
                MessageBox.post(desktop, registry.getString("addContanerMessage"), registry.getString("error.TITLE"), MessageBox.WARNING);
                return;
            }

        }
    }

    /**
    * Deletes selected component from Quicklinks.
    */
    public void deleteQuickLinkAction()
    {
        Vector linkList = getMyLinksList();
        try
        {
            // A null selection and a HyperLink entry both fail this test, so fixed entries cannot
            // be removed and both cases get removeMessage.
            if (jlist.getSelectedValue() instanceof IMANComponent)
            {
                IMANComponent comp = (IMANComponent) jlist.getSelectedValue();

                // Reference comparison with the home folder found in initUI; when that lookup gave
                // null, no selected component matches.
                if (jlist.getSelectedValue() != homeComponent)
                {
                    for (int i = 0; i < linkList.size(); i++)
                    {
                        // The selected value comes from the list on screen and the loop list from
                        // a fresh read, so matching uses equals rather than identity.
                        if (linkList.elementAt(i).equals(comp))
                        {
                            linkList.removeElementAt(i);
                        }
                    }
                }
                else {
                    MessageBox.post(desktop, registry.getString("removeMessage"), registry.getString("error.TITLE"), MessageBox.WARNING);
                    return;
                }
            }
            else {
                MessageBox.post(desktop, registry.getString("removeMessage"), registry.getString("error.TITLE"), MessageBox.WARNING);
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The write and rebuild run after the try, so they also run when the removal loop threw.
        updatePreferenceFile(linkList);
        updateQuickPanel();
    }

    /**
    * Moves selected component of the QuickLinks up.
    */
    public void moveUpQuickLinkAction()
    {
        Vector linkList = getMyLinksList();
        try
        {
            if (jlist.getSelectedValue() instanceof IMANComponent)
            {
                IMANComponent comp = (IMANComponent) jlist.getSelectedValue();

                // Starting at 1 leaves the first entry in place. For [A,B,C] with B selected, i=1:
                // add(0,B) gives [B,A,B,C], and remove(2) drops the old B, leaving [B,A,C].
                for (int i = 1; i < linkList.size(); i++)
                {
                    if (linkList.elementAt(i).equals(comp))
                    {
                        linkList.add(i - 1, linkList.elementAt(i));
                        linkList.remove(i + 1);
                        break;
                    }
                }
            }
            else {
                // HyperLink entries are matched by their text, because each read creates new
                // HyperLink objects; the same insert-then-remove step follows.
                HyperLink link = (HyperLink) jlist.getSelectedValue();
                for (int i = 1; i < linkList.size(); i++)
                {
                    if (!(linkList.elementAt(i) instanceof IMANComponent))
                    {
                        HyperLink hyperlink = (HyperLink) linkList.elementAt(i);
                        if (hyperlink.getText().equals(link.getText()))
                        {
                            linkList.add(i - 1, linkList.elementAt(i));
                            linkList.remove(i + 1);
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        updatePreferenceFile(linkList);
        updateQuickPanel();
    }

    /**
    * Moves selected component of the QuickLinks down.
    */
    public void moveDownQuickLinkAction()
    {
        Vector linkList = getMyLinksList();
        try
        {
            if (jlist.getSelectedValue() instanceof IMANComponent)
            {
                IMANComponent comp = (IMANComponent) jlist.getSelectedValue();
                // Stopping before the last index leaves the last entry in place. For [A,B,C] with
                // A selected, i=0: add(2,A) gives [A,B,A,C], and remove(0) drops the old A,
                // leaving [B,A,C].
                for (int i = 0; i < linkList.size() - 1; i++)
                {
                    if (linkList.elementAt(i).equals(comp))
                    {
                        // The copy goes in before the original is removed, so its target index i+2
                        // counts positions in the longer list.
                        linkList.add(i + 2, linkList.elementAt(i));
                        linkList.remove(i);
                        break;
                    }
                }
            }
            else {
                // Same text matching as in moveUpQuickLinkAction, with the same insert-then-remove
                // step.
                HyperLink link = (HyperLink) jlist.getSelectedValue();
                for (int i = 0; i < linkList.size() - 1; i++)
                {
                    if (!(linkList.elementAt(i) instanceof IMANComponent))
                    {
                        HyperLink hyperlink = (HyperLink) linkList.elementAt(i);
                        if (hyperlink.getText().equals(link.getText()))
                        {
                            linkList.add(i + 2, linkList.elementAt(i));
                            linkList.remove(i);
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        updatePreferenceFile(linkList);
        updateQuickPanel();
    }

    /**
    * Change name of the selected Component
    */
    protected void renameQuickLinkAction()
    {

        try
        {
            // Uses the same refusals as removal: no selection, a HyperLink entry or the home
            // folder all get renameMessage.
            if (jlist.getSelectedValue() instanceof IMANComponent)
            {
                IMANComponent comp = (IMANComponent) jlist.getSelectedValue();
                if (jlist.getSelectedValue() != homeComponent)
                {
                    // The current display text prefills the input field.
                    String text = comp.toString();

                    // cleared so that a cancelled dialog leaves it null
                    newFolderName = null;
                    RenameDialog dialog = new RenameDialog(parentFrame, text);
                    dialog.setTitle(registry.getString("rename.TITLE"));
                    // The dialog is created with the modal flag set, so this call returns only
                    // after OK or Cancel, and the check below sees the result.
                    dialog.setVisible(true);

                    if (newFolderName == null)
                    {
                        return;
                    }
                    // Only the object's name property is changed; the preference list is not
                    // rewritten, and the panel is rebuilt so the list is read and drawn again. An
                    // empty field yields an empty string, not null, so it still reaches
                    // setProperty.
                    comp.setProperty("object_name", newFolderName);
                }
                else {
                    MessageBox.post(desktop, registry.getString("renameMessage"), registry.getString("error.TITLE"), MessageBox.WARNING);
                    return;
                }
            }
            else {
                MessageBox.post(desktop, registry.getString("renameMessage"), registry.getString("error.TITLE"), MessageBox.WARNING);
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        updateQuickPanel();
    }

    /**
     * Returns the user's home folder, or null when the session is null or the lookup throws.
     */
    public IMANComponent getHomeComponent(IMANSession session)
    {
        IMANComponentFolder home_comp = null;
        if (session != null)
        {
            try
            {
                home_comp = session.getUser().getHomeFolder();
            }
            catch (Exception e)
            {
                home_comp = null;
            }
        }
        return home_comp;
    }

    /**
    * The Rename dialog class.
    */
    protected class RenameDialog extends AbstractAIFDialog
    {

        protected JTextField inputField = null;

        public RenameDialog(Frame frame, String text)
        {
            super(frame, true);

            // The rename dialog loads its own registry by name instead of using the outer dialog's
            // registry.
            Registry registry = Registry.getRegistry("com.velnerix.iman.explorer.common.common");
            // The caller replaces this title right after construction with the rename.TITLE
            // string.
            setTitle(registry.getString("newFolderDialog.TITLE"));

            JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
            getContentPane().add(panel);

            final JButton okButton = new JButton(registry.getString("ok"));
            okButton.setMnemonic((registry.getString("ok.MNEMONIC")).charAt(0));
            okButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent ae)
                {
                    // Writes straight into the outer dialog's newFolderName, which is how
                    // renameQuickLinkAction receives the typed name.
                    newFolderName = getInput();
                    setVisible(false);
                    dispose();
                }
            });

            inputField = new JTextField(15);
            inputField.setText(text);
            inputField.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent ae)
                {
                    // Pressing Enter in the field acts as the OK button.
                    okButton.doClick();
                }
            });

            JButton cancelButton = new JButton(registry.getString("cancel"));
            cancelButton.setMnemonic((registry.getString("cancel.MNEMONIC")).charAt(0));
            cancelButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent ae)
                {
                    // Cancel leaves newFolderName untouched, so it stays at the null the caller
                    // set.
                    setVisible(false);
                    dispose();
                }
            });
            JPanel okCancelPanel = new JPanel(new ButtonLayout());
            okCancelPanel.add(okButton);
            okCancelPanel.add(cancelButton);

            panel.add("unbound.bind.center.center", inputField);
            panel.add("bottom.bind", okCancelPanel);

            pack();
            centerToScreen();
            // Requests focus so that typing starts in the field.
            inputField.requestFocus();
        }

        public String getInput()
        {
            return inputField.getText();
        }
    } // End of RenameDialog


    /**
     * Renders quicklink entries with their text and icon.
     */
    private class MyChildCellRenderer extends JLabel
            implements ListCellRenderer
    {

        public MyChildCellRenderer()
        {
        }

        /**
         * cellHasFocus is not used.
         * One label instance is reused for every cell.
         */
        public Component getListCellRendererComponent(JList jlist,
                Object value, int i, boolean isSelected, boolean cellHasFocus)
        {
            try
            {
                // Components get their type icon from IMANTypeRenderer; any other value is treated
                // as a HyperLink and shows its own text and icon.
                if (value instanceof IMANComponent)
                {
                    IMANComponent comp = (IMANComponent) value;
                    setText(comp.toString());
                    setIcon(IMANTypeRenderer.getIcon(comp, false));
                }
                else
                {
                    HyperLink link = (HyperLink) value;
                    setText(link.getText());
                    setIcon(link.getIcon());
                }

                // Colours are taken from the list itself, so selected and unselected rows follow
                // the list's own colours.
                if (isSelected)
                {
                    setBackground(jlist.getSelectionBackground());
                    setForeground(jlist.getSelectionForeground());
                }
                else {
                    setBackground(jlist.getBackground());
                    setForeground(jlist.getForeground());
                }
                setEnabled(jlist.isEnabled());
                setFont(jlist.getFont());
                // Opaque is needed for the background colour to be painted, since a JLabel is
                // transparent by default.
                setOpaque(true);
            }
            catch (Exception e)
            {
            }
            // Exceptions during setup are swallowed, and the label is returned as it stands.
            return this;
        }
    }

}
