package com.velnerix.iman.pse.revisionrules;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.Markpoint;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.pse.common.EntryListModel;
import com.velnerix.iman.pse.common.ObjectsAndDetailsListener;
import com.velnerix.iman.pse.common.ObjectsAndDetailsPanel;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dialog for viewing/setting the configurable item's revision rule.
 */
public class ViewSetRevRuleDialog extends AbstractAIFDialog
     implements ClipboardOwner, ObjectsAndDetailsListener
{
    /** Reference the IMAN application. */
    private AbstractIMANApplication app;
    
    /** Reference the BOMLine viewer application. */
    private InterfaceBOMLineViewerApplication bomApp;

    /** Reference to component which the rule will be set on. */
    private InterfaceConfigurable configurable;

    /** Reference the registry. */
    private Registry reg;

    /** Reference the an object panel which handles list/details pairing */
    private ObjectsAndDetailsPanel objectsAndDetailsPanel;

    /** Reference the ok button. */
    private JButton okButt;

    /** Reference to the apply button. */
    private JButton applyButt;

    /** Reference to the close button. */
    private JButton closeButt;

    /** Reference to the create rule button. */
    private JButton createButt;

    /** Reference to the modify rule button. */
    private JButton modifyButt;

    /** Reference to the delete rule button. */
    private JButton deleteButt;

    /** Reference to the copy rule button. */
    private JButton copyButt;

    /** flag to allow edits to revision rules */
    private boolean allowEdits;

    /** Reference to the get entries operation. */
    private GetEntriesOperation getEntriesOperation;

    /** Reference the rule entry list model. */
    private RuleEntryListModel dataModel;

    /** Reference the details list. */
    private JList detailsList;

    /** Reference the intents list. */
    private JList intentsList;

    /** Constructor for instantiating this dialog.
     * @param application reference to application
     * @param configurable reference to configurable component
     */
    public ViewSetRevRuleDialog(AbstractBOMLineViewerApplication application,
                                InterfaceConfigurable configurable,
                                boolean allowEdits)
    {
        // The same object serves as both application references. The cast throws
        // ClassCastException if it does not implement InterfaceBOMLineViewerApplication.
        this(application, (InterfaceBOMLineViewerApplication)application,
             configurable, allowEdits);
    }

    /** Constructor for instantiating this dialog.
     * @param app reference to AbstractIMANApplication required for
     * IMANComponentRevisionRule
     * @param bomApp reference to BOM line viewer application
     * required for CreateRevRuleDialog
     * @param configurable reference to configurable component required by
     * this dialog
     */
    public ViewSetRevRuleDialog(AbstractIMANApplication app,
                                InterfaceBOMLineViewerApplication bomApp,
                                InterfaceConfigurable configurable,
                                boolean allowEdits)
    {
        super(app.getDesktop(), true);
        this.app = app;
        this.bomApp = bomApp;
        this.configurable = configurable;
        this.allowEdits = allowEdits;
        // The fields must be assigned first, because createDialog reads app and allowEdits.
        createDialog();
    }
    
    /** Instantiates and initializes the GUI. */
    private void createDialog()
    {
        reg = Registry.getRegistry(this);

        String title;
        if (allowEdits)
        {
            title = reg.getString("createEditTitle");
        }
        else
        {
            title = reg.getString("viewSetTitle");
        }
        setTitle(title);
        createButt = new JButton(reg.getString("create"));
        modifyButt = new JButton(reg.getString("modify"));
        deleteButt = new JButton(reg.getString("delete"));
        okButt = new JButton(reg.getString("OK"));
        copyButt = new JButton(reg.getString("copy"));

        String apply;
        if (allowEdits)
        {
            apply = "applyRule";
        }
        else
        {
            apply = "apply";
        }
        applyButt = new JButton(reg.getString(apply));
        copyButt.setToolTipText(reg.getString("copyButt.TIP"));

        dataModel  = new RuleEntryListModel();
        
        detailsList = new JList(dataModel);
           
        // The prototype value fixes the list's cell size, so the width does not depend on
        // measuring every entry.
        detailsList.setPrototypeCellValue(
            "Working ( User = a veryveryveryverylong user." +
            " group = averyveryvery long group" +
            "                                    ) ");

        // intents added if application supports them
        Component[] components;
        String[] labels;
        // intentsList exists only when intents are enabled. setDetails and deleteObject check
        // isIntentsEnabled() before touching it, so it is never used while null.
        if (app.isIntentsEnabled())
        {
            intentsList = new JList();
            components = new Component[]{detailsList, intentsList};
            labels = new String[]{reg.getString("entries"),
                                  reg.getString("intents")};
        }
        else
        {
            components = new Component[]{detailsList};
            labels = new String[]{reg.getString("entries")};
        }

        objectsAndDetailsPanel = new ObjectsAndDetailsPanel(this,
            reg.getString("rules"),
            reg.getString("details"),
            components,
            labels);

        // The listener is registered before initialize() so that any callbacks made while the
        // panel initializes reach this dialog.
        objectsAndDetailsPanel.addObjectsAndDetailsListener(this);

        objectsAndDetailsPanel.initialize();
        objectsAndDetailsPanel.setObjectListWidth("revision rule objects length");
        
        // *** Layout panel ***
        GridBagLayout gbl = new GridBagLayout();
        // One constraints object is reused for every row. Each row changes only some fields, so
        // gridx, insets and anchor carry over unless reset.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(1, 1, 1, 1),
                                                        0, 0);

        Container container = getContentPane();
        container.setLayout(gbl);

        // Add Rule icon
        JLabel label = new JLabel(reg.getImageIcon("RevisionRule.ICON"));
        gbl.setConstraints(label, gbc);
        container.add(label);

        Separator sep = new Separator();
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(sep, gbc);
        container.add(sep);

        // Add configurable item's panel
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.CENTER;
        // Only this row gets non-zero weights, so all extra space goes to the rule panel.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbl.setConstraints(objectsAndDetailsPanel, gbc);
        container.add(objectsAndDetailsPanel);

        // Add button panel
        JPanel southPanel = new JPanel(new ButtonLayout());

        if(allowEdits)
        {
            createButt.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    modify(true);
                }
            });

            modifyButt.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    modify(false);
                }
            });

            deleteButt.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    try
                    {
                        objectsAndDetailsPanel.delete();
                    }
                    catch (Exception e)
                    {
                        MessageBox.post(e);
                    }
                }
            });

            southPanel.add("horizontal.left", createButt);
            southPanel.add("horizontal.left", modifyButt);
            southPanel.add("horizontal.left", deleteButt);

            // These start enabled. objectListChanged then sets them according to the selection.
            modifyButt.setEnabled(true);
            deleteButt.setEnabled(true);
        }
        else
        {
            // OK stays disabled until objectListChanged sees a selection.
            okButt.setEnabled(false);
            okButt.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    okApply(true);
                }
            });
            southPanel.add("horizontal.left", okButt);
        }

        applyButt.setEnabled(objectsAndDetailsPanel.getSelectedValue() != null);
        applyButt.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                okApply(false);
            }
        });
        southPanel.add("horizontal.left", applyButt);

        copyButt.setEnabled(true);
        copyButt.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (objectsAndDetailsPanel.getSelectedValue() != null)
                {
                    // The dialog registers as clipboard owner; lostOwnership does nothing.
                    AIFPortal.getClipboard().setContents(new AIFTransferable(
                        (IMANComponent)objectsAndDetailsPanel.getSelectedValue()), ViewSetRevRuleDialog.this);
                }
            }
        });
        southPanel.add("horizontal.left", copyButt);
        
        closeButt = new JButton(reg.getString("close"));
        closeButt.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
        southPanel.add("horizontal.right", closeButt);

        Separator sep1 = new Separator();
        gbc.gridy = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The weights are reset so the separator and the button row keep their preferred height.
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbl.setConstraints(sep1, gbc);
        container.add(sep1);

        gbc.gridy = 4;
        gbl.setConstraints(southPanel, gbc);
        container.add(southPanel);
    }
    
    /**
     * Handles Ok and apply actions.  Invokes setRevisionRule method in client
     * in a seperate thread so as not to block the UI thread.
     * @param localDispose flag to dispose of dialog if rule is set
     */
    private void okApply(final boolean localDispose)
    {
        // This relies on a selected rule; objectListChanged disables OK and Apply whenever the
        // panel has no selection.
        final IMANComponentRevisionRule imanComponentRevRule =
            (IMANComponentRevisionRule)objectsAndDetailsPanel.getSelectedValue();

        // disable dialog while operation executes 
        setEnabled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        imanComponentRevRule.getSession().queueOperation(new AbstractAIFOperation(reg.getString("settingRevisionRule")) 
        {
            public void executeOperation()
            {
                // set rule in a concrete implementation of InterfaceConfigurable
                boolean localIsRevisionRuleSet = true;
                // Only InterfaceConfigurable2 reports whether the rule was accepted. A plain
                // InterfaceConfigurable gives no result, so the rule is treated as set.
                if(configurable instanceof InterfaceConfigurable2)
                {
                    localIsRevisionRuleSet =
                        ((InterfaceConfigurable2)configurable).setRevisionRuleNotify(imanComponentRevRule);
                }
                else
                {
                    configurable.setRevisionRule(imanComponentRevRule);
                }

                // This final copy is needed so the anonymous Runnable can read the result.
                final boolean localIsRevisionRuleSet1 = localIsRevisionRuleSet;
                
                // The outcome is applied on the Swing event thread because executeOperation runs
                // on the session's operation queue, not on the UI thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // OK closes the dialog only when the rule was set. Apply, or a rejected
                        // OK, re-enables the dialog instead, and the wait cursor is cleared on
                        // both paths.
                        if(localDispose && localIsRevisionRuleSet1)
                        {
                            disposeDialog();
                        }
                        else
                        {
                            setEnabled(true);
                        }
                        setCursor(Cursor.getDefaultCursor());
                    }
                }); // SwingUtilities
            } // executeOperation
        }); // queueOperation
    }

    /**
     * Action event handler for modify/create button. Invokes the
     * CreateRevRuleDialog.
     * @param create flag which is true if the rule is being created
     */
    private void modify(boolean create)
    {
        Markpoint markpoint = null;
        try
        {
            // The markpoint is placed before the create/modify dialog opens so that every change
            // that dialog makes can be rolled back as one unit if it fails or is cancelled.
            markpoint = new Markpoint((IMANSession)app.getSession());
        }
        catch (IMANException e)
        {
            MessageBox.post("Unable to place markpoint", e.getDetailsMessage(),
                reg.getString("error.TITLE"), MessageBox.ERROR);
			// Without a markpoint the edit could not be undone, so the dialog is not opened at
			// all.
			return;
        }

        try
        {
            CreateRevRuleDialog dialog = new CreateRevRuleDialog(app, bomApp,
                (IMANComponentRevisionRule)objectsAndDetailsPanel.getSelectedValue(), create);
            dialog.run();

            if (dialog.okBtnWasPressed())
            {
                // add object to dialog's object list
                objectsAndDetailsPanel.addObject(dialog.getRule());
                // The new or modified rule is selected so that its details are shown at once.
                objectsAndDetailsPanel.setSelectedValue(dialog.getRule());
                objectsAndDetailsPanel.checkTimer();
            }
            else // user somehow pressed cancelled w/o propogating exception
            {
                // Cancel is turned into an exception so the catch below rolls back the markpoint
                // and discards anything the create/modify dialog saved; whether a message box is
                // posted there depends on the error text.
                throw new IMANException("");
            }
        }
        catch (IMANException e)
        {
            try
            {
                // The rollback undoes changes made since the markpoint was placed in this method.
                markpoint.rollBack();

                if (!e.getError().equals(""))
                {
			        MessageBox.post(reg.getString("modify.ERROR"),
                        e.getDetailsMessage(),
				        reg.getString("error.TITLE"), MessageBox.ERROR);
                }
                // After a successful rollback the markpoint is not forgotten. If the rollback
                // itself fails, control falls through to forget() below.
                return;
            }
            catch (IMANException e1)
            {
                System.err.println("Failed to rollback to markpoint");
                e1.printStackTrace(System.err);
            }
        }

        try
        {
            markpoint.forget();
        }
        catch (IMANException e)
        {
            System.err.println("Failed to forget markpoint");
            e.printStackTrace(System.err);
        }
    }    

    /* (non-Javadoc)
     * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard, java.awt.datatransfer.Transferable)
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
    }

    /** Returns the N rule objects.
     *
     * @return the list
     */
    public Object[] getObjects()
    {
        IMANComponentRevisionRule[] rules = null;
        try
        {
            rules = RevisionRuleManager.instance(app).listRules(configurable);
        }
        catch (Exception e)
        {
            MessageBox.post(app.getDesktop(), e);
            // On failure the dialog is disposed and null is returned to the panel.
            disposeDialog();
        }
        return rules;
    }
    
    /**
     * Returns the currently selected rule.
     * @return selected rule or null if no rule is selected
     */
    public Object getSelectedObject()
    {
        // This returns the rule currently set on the configurable, not the rule selected in the
        // list.
        return configurable.getRevisionRule();
    }

    /** Returns the entry Vector of the rule for index.
     *
     * @param object the rule which is selected NOW.
     * @return the Vector which then gets posted.
     */
    public Vector[] getDetails(Object object)
    {
        Vector[] data = null;

        if (object != null)
        {
            getEntriesOperation = new GetEntriesOperation((IMANComponentRevisionRule)object);
            
            try
            {
                // The operation runs synchronously on the calling thread here, not through the
                // session queue.
                getEntriesOperation.executeOperation();   
            }
            catch (Exception e)
            {
                MessageBox.post(e);
            }

            // Two slots are always filled, entries in slot 0 and intents in slot 1, even when
            // intents are disabled; setDetails ignores slot 1 in that case.
            data = new Vector[2];

            data[0] = getEntriesOperation.getAllEntries();

            try
            {
                // if the rule uses nested effectivity
                if (((IMANComponentRevisionRule)object).getLogicalProperty("nested_effectivity"))
                {
                    // add the message to the bottom of the list
                    data[0].addElement(reg.getString("nestedEffectivity"));
                }
            }
            catch (Exception e)
            {
                MessageBox.post(e);
            }
            
            // "Any intent" is shown as a single text row instead of an intent list.
            if (getEntriesOperation.isAnyIntent())
            {
                data[1] = new Vector();

                data[1].addElement(reg.getString("anyIntent.TEXT"));
            }
            else
            {
                data[1] = new Vector(Arrays.asList(getEntriesOperation.getIntentList()));
            }
        }
        // A null object gives null, which setDetails treats as a deleted rule and clears both
        // lists.
        return data;
    }

    /**
     * Sets the details: posts the rule containment entries to the list.
     *
     * @param data the Vectors to post.
     */
    public void setDetails(Vector[] data)
    {
        if (data != null) // nothing to set null
        {
            // Entries go through the RuleEntryListModel, so getElementAt adds the group texts when
            // rows are drawn.
            dataModel.setEntries(data[0]);

            if (app.isIntentsEnabled())
            {
                intentsList.setListData(data[1]);
            }
        }
        else // rule must have been deleted
        {
            ((EntryListModel)detailsList.getModel()).removeAllEntries();

            if (app.isIntentsEnabled())
            {
                intentsList.setListData(new Object[]{});
            }
        }
    }

    /**
     * Handles object list changed.
     */
    public void objectListChanged()
    {
        if (objectsAndDetailsPanel.getSelectedValue() != null)
        {
            modifyButt.setEnabled(true);
            deleteButt.setEnabled(true);
            okButt.setEnabled(true);
            applyButt.setEnabled(true);
            copyButt.setEnabled(true);
        }
        else
        {
            modifyButt.setEnabled(false);
            deleteButt.setEnabled(false);
            okButt.setEnabled(false);
            applyButt.setEnabled(false);
            copyButt.setEnabled(false);
        }
    }

    /**
     * Deletes the given object.
     * @param object the rule
     */
    public void deleteObject(Object object) throws Exception
    {
        ((IMANComponentRevisionRule)object).delete();
        ((EntryListModel)detailsList.getModel()).removeAllEntries();
        
        if (app.isIntentsEnabled())
        {
            intentsList.setListData(new Object[]{});
        }
    }

    /**
     * List model to display a revision rule and its entries, and place text
     * around parts of the entry which define groupings. Note that class
     * extends EntryListModel to override getElementAt, but retains other rule
     * entry list functionality.
     */
    private class RuleEntryListModel extends EntryListModel
    {
        /**
         * These texts are read from the registry once, when the model is built, rather than on
         * each row.
         */
        private String start;
        private String end;
        private String suffix;
        private String endIT;

        /**
         * Constructor for RuleEntryListModel.
         */
        public RuleEntryListModel()
        {
            super();
            start = reg.getString("groupStart");
            end = reg.getString("groupEnd");
            suffix = reg.getString("groupSuffix");
            endIT = reg.getString("groupEndItemType");
        }

        /* (non-Javadoc)
         * @see javax.swing.ListModel#getElementAt(int)
         */
        public Object getElementAt(int index)
        {
            Object entry =  getEntryAt(index);
            
            // Items that are not RevisionRuleEntry objects, such as the nested effectivity message
            // added in getDetails, are shown unchanged.
            if (entry instanceof RevisionRuleEntry)
            {
                RevisionRuleEntry entry1 = (RevisionRuleEntry)getEntryAt(index);

                int type = entry1.getType();
                RevisionRuleEntry group = entry1.getGroup();
                // An entry with no group keeps 0 here. Unless its own type is 9, it falls through
                // to the plain branch and is shown without decoration.
                int groupType = 0;

                // The string is built from the registry texts loaded in the constructor. For
                // example, an embedded group with entries A, B and C is shown as "<groupStart> A
                // <groupSuffix>", "B <groupSuffix>" and "C <groupEnd>". If C also ends its outer
                // group, "  <groupEndItemType>" is appended to C.
                StringBuffer sb = new StringBuffer();
                
                if (group != null)
                {
                    groupType = group.getType();
                }
                
                // first entry in top level
                if (type == 9)
                {
                    // only add a leader if there is a group and not imbedded
                    if (group != null && entry1.startGroup())
                    {
                        sb.append(start);
                        sb.append(' ');
                    }

                    sb.append(entry1);
                }
                else if (groupType == RevisionRuleEntry.GROUPENTRY) // entry is in embedded group
                {
                    if (entry1.startGroup())
                    {
                        sb.append(start);
                        sb.append(' ');
                    }

                    sb.append(entry1);
                    
                    // if this is the last entry in an embedded group, append 'end'
                    if (entry1.endGroup())
                    {
                        sb.append(' ');
                        sb.append(end);
                        
                        // if this is the last entry in a top level group, add the IT
                        RevisionRuleEntry group1 = entry1.getGroup();
                        if (group1 != null && group1.endGroup())
                        {
                            sb.append("  ");
                            sb.append(endIT);
                        }
                    }
                    else if (entry1.getGroup() != null && type != 9) // append suffix
                    {
                        sb.append(' ');
                        sb.append(suffix);
                    }
                }
                else if (groupType == RevisionRuleEntry.GROUPITEMTYPEENTRY)  // last entries in a top-level group
                {
                   if (entry1.endGroup())
                   {
                       if (group != null) // this should always be true
                       {
                           sb.append(entry1);
                           sb.append("  ");
                           sb.append(endIT);
                           // only append group message if there is an embedded group
                           if (group.getGroup() != null)
                           {
                               sb.append("  ");
                               sb.append(end);
                           }
                       }
                   }
                   else // add entry
                   {
                       sb.append(entry1);
                   }
                }
                else // just add entry
                {
                    sb.append(entry1);
                }

                return sb.toString();
            }

            // if this object is not of type RevisionRuleEntry, just return
            return entry;
        }
    }
}
