package com.velnerix.iman.commands.iddisplayrule;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdContextRuleType;
import com.velnerix.iman.kernel.IMANComponentIdDisplayRule;
import com.velnerix.iman.kernel.IMANComponentIdDisplayRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
  This class allows the user to create/modify an Id Display Rule.
 */
public class CreateModifyRuleDialog extends AbstractAIFDialog
{
    public Frame parentFrame;

    public IMANSession session = null;

    /** The main panel for this dialog */
    public JPanel parentPanel;

    /** The panel containing the contents of the dialog */
    public JPanel contentPanel;

    /** The panel containing all alternate ID contexts */
    public JPanel allContextPanel;

    /** The panel containing all alternate ID contexts that have been selected for display */
    public JPanel selectedContextPanel;

    /** The panel containing the buttons allowing selection of alternate ID contexts */
    public JPanel selectButtonPanel;

    /** The panel containing the buttons allowing setting of the preference for alternate ID contexts */
    public JPanel moveButtonPanel;

    /** The panel containing the rule name and its label */
    public JPanel ruleNamePanel;

    /** The panel containing the buttons for accepting/cancelling changes to an alternate ID display rule */
    public JPanel buttonPanel;

    /** The icon for this dialog */
    public JLabel dialogIcon;

    /** The name label on the rule name panel*/
    public JLabel nameLabel;

    /** The input field used to enter a rule name*/
    public iTextField nameTextField;

    /** The checkbox that sets the rule's use_default property */
    public JCheckBox defaultCheckBox;

    /** The button used to accept the rule name and the preference of alternate id contexts */
    public JButton okButton;

    /** The button used to cancel the dialog */
    public JButton cancelButton;

    /** The button to be used for adding an alternate ID context to the display list */
    public JButton addButton;

    /** The button to be used for removing an alternate ID context from the display list */
    public JButton removeButton;

    /** The button to be used for setting the preference of an alternate ID context higher */
    public JButton moveUpButton;

    /** The button to be used for setting the preference of an alternate ID context lower */
    public JButton moveDownButton;

    /** The list component used to display all alternate id contexts */
    public JList allContextListBox;

    /** The scroll pane for allContextListBox */
    public JScrollPane allContextListScrollPane;

    /** The list model for the allContextListBox component */
    public DefaultListModel allContextListModel;

    /** The list component used to display the alternate id contexts that have been selected for display*/
    public JList selectedContextListBox;

    /** The scroll pane for selectedContextListBox */
    public JScrollPane selectedContextListScrollPane;

    /** The list model for the selectedContextListBox component */
    public DefaultListModel selectedContextListModel;

    /** The current alternate ID display rule being viewed */
    public IMANComponentIdDisplayRule currentRule;
    public IdDisplayRuleDialog parentDlg;


    /**
     * Builds the dialog in modify mode when currentRule is non-null and in create mode when it is
     * null. The whole UI is built here, so currentRule must already be assigned before initUI
     * runs.
     */
    public CreateModifyRuleDialog(Frame frame, IMANSession session, IMANComponentIdDisplayRule currentRule)
    {
        super(frame, true);

        this.parentFrame = frame;
        this.session = session;
        this.currentRule = currentRule;
        initUI();
    }


    public CreateModifyRuleDialog(Frame frame, IMANSession session, IMANComponentIdDisplayRule currentRule,
            IdDisplayRuleDialog parentDlg)
    {
        // parentDlg is assigned only after the delegated constructor has built the UI. Nothing in
        // initUI may read it directly; only the listeners read it, and they run later, on a click.
        this(frame, session, currentRule);
        this.parentDlg = parentDlg;
    }

    /**
     * This method defines the display layout and contents of the dialog.
     */
    public void initUI()
    {
        Registry registry = Registry.getRegistry(this);

        // A null rule means create mode. The same test picks createRule or modifyRule on OK, and
        // decides whether loadCurrentRule runs.
        if (currentRule == null)
            setTitle(registry.getString("createIdDisplayRule.TITLE"));
        else
            setTitle(registry.getString("modifyIdDisplayRule.TITLE"));

        dialogIcon = new JLabel(registry.getImageIcon("iddisplayrule.ICON"));

        parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(parentPanel);

        nameLabel = new JLabel(registry.getString("ruleName"));
        String encodingName = IMANSession.getServerEncodingName(session);
        // The filter and the field are both given 240. Keep the two values the same if the limit
        // changes.
        FilterDocument textFilter = new FilterDocument(240, encodingName);
        nameTextField = new iTextField(textFilter, "", 30, 240, true, null);

        allContextListModel = new DefaultListModel();
        allContextListBox = new JList(allContextListModel);
        allContextListScrollPane = new JScrollPane(allContextListBox);

        selectedContextListModel = new DefaultListModel();
        selectedContextListBox = new JList(selectedContextListModel);
        selectedContextListScrollPane = new JScrollPane(selectedContextListBox);


        defaultCheckBox = new JCheckBox(registry.getString("asDefault"));

        addButton = new JButton(registry.getImageIcon("addButton.ICON"));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        // Add, Remove and OK start disabled. Selecting in a list enables Add or Remove, and typing
        // a name enables OK.
        addButton.setEnabled(false);
        removeButton = new JButton(registry.getImageIcon("removeButton.ICON"));
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.setEnabled(false);
        moveUpButton = new JButton(registry.getImageIcon("upButton.ICON"));
        moveUpButton.setMargin(new Insets(0, 0, 0, 0));
        moveDownButton = new JButton(registry.getImageIcon("downButton.ICON"));
        moveDownButton.setMargin(new Insets(0, 0, 0, 0));

        okButton = new JButton(registry.getString("ok"));
        // The mnemonic is the first character of the registry entry, so the ok and cancel mnemonic
        // entries must not be empty.
        okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(false);
        cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));

        allContextPanel = new JPanel(new VerticalLayout());
        allContextPanel.setBorder(new TitledBorder(
            BorderFactory.createEtchedBorder(), registry.getString("allContexts")));

        allContextListScrollPane.setPreferredSize(new Dimension(150, 150));
        allContextPanel.add("unbound.bind.left.top", allContextListScrollPane);

        selectedContextPanel = new JPanel(new VerticalLayout());
        selectedContextPanel.setBorder(new TitledBorder(
            BorderFactory.createEtchedBorder(), registry.getString("selectedContexts")));

        selectedContextListScrollPane.setPreferredSize(new Dimension(150, 150));
        selectedContextPanel.add("unbound.bind.left.top", selectedContextListScrollPane);

        selectButtonPanel = new JPanel(new VerticalLayout());
        selectButtonPanel.add("top.nobind.center.center", addButton);
        selectButtonPanel.add("top.nobind.center.center", removeButton);

        moveButtonPanel = new JPanel(new VerticalLayout());
        moveButtonPanel.add("top.nobind.center.center", moveUpButton);
        moveButtonPanel.add("top.nobind.center.center", moveDownButton);

        ruleNamePanel = new JPanel(new HorizontalLayout());
        ruleNamePanel.add("left.nobind.left.top", nameLabel);
        ruleNamePanel.add("unbound.bind", nameTextField);

        contentPanel = new JPanel(new HorizontalLayout());
        contentPanel.add("left.bind.left.top", allContextPanel);
        contentPanel.add("left.nobind.center.center", selectButtonPanel);
        contentPanel.add("left.bind.left.top", selectedContextPanel);
        contentPanel.add("left.nobind.center.center", moveButtonPanel);

        buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        parentPanel.add("top.nobind.left.top", dialogIcon);
        parentPanel.add("top.bind", new Separator());
        parentPanel.add("top.nobind.left.top", ruleNamePanel);
        parentPanel.add("top.bind", new Separator());
        parentPanel.add("unbound.bind", contentPanel);
        parentPanel.add("bottom.bind", buttonPanel);
        parentPanel.add("bottom.bind", new Separator());
        parentPanel.add("bottom.nobind.right", defaultCheckBox);

        pack();

        centerToScreen(1.0, 0.75);

        // OK stays enabled only while the name is non-empty. This is rechecked on every key
        // release.
        nameTextField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                if (nameTextField.getText().length() > 0)
                    okButton.setEnabled(true);
                else
                    okButton.setEnabled(false);
            }
        });


        allContextListBox.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A single click only updates the Add button. A double click adds the selection
                // straight to the selected list.
                if (e.getClickCount() == 1)
                    addButton.setEnabled(!allContextListBox.isSelectionEmpty());

                if (e.getClickCount() == 2)
                {
                    addToList(allContextListBox, selectedContextListBox);
                    // Remove is enabled only if the selected list has a selection after the add.
                    removeButton.setEnabled(!selectedContextListBox.isSelectionEmpty());
                }
            }
        });

        selectedContextListBox.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A double click removes the clicked selection. Once the list is empty there is
                // nothing left to remove, so the button is disabled.
                if (e.getClickCount() == 2)
                {
                    removeFromList(selectedContextListBox);
                    if (selectedContextListModel.isEmpty())
                        removeButton.setEnabled(false);
                }
                else if (e.getClickCount() == 1)
                    removeButton.setEnabled(!selectedContextListBox.isSelectionEmpty());
            }
        });

        okButton.addActionListener(new ActionListener()
        {
            // The dialog closes and the parent reloads even when create or modify failed. Those
            // methods report their own errors in a message box.
            public void actionPerformed(ActionEvent e)
            {
                if (currentRule == null)
                    createRule();
                else
                    modifyRule();

                // parentDlg is null when the three-argument constructor was used, and then no rule
                // list is reloaded.
                if (parentDlg != null)
                    parentDlg.loadRules();

                disposeDialog();
            }
        });


        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addToList(allContextListBox, selectedContextListBox);
                removeButton.setEnabled(!selectedContextListModel.isEmpty());
            }
        });

        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeFromList(selectedContextListBox);
                if (selectedContextListModel.isEmpty())
                    removeButton.setEnabled(false);
            }
        });

        moveUpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int[] indices = selectedContextListBox.getSelectedIndices();
                // Move up and move down differ only in the third argument passed to
                // Utilities.move. Both act on the current selection of the selected list.
                Utilities.move(selectedContextListBox, indices, -2, true);
            }
        });

        moveDownButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int[] indices = selectedContextListBox.getSelectedIndices();
                Utilities.move(selectedContextListBox, indices, -1, true);
            }
        });

        // Contexts load after all listeners are attached. The current rule is loaded only in
        // modify mode.
        loadAllContexts();

        if (currentRule != null)
            loadCurrentRule();
    }

    public void run()
    {
        setVisible(true);
    }

    /**
      This method loads all of the alternate ID contexts into the allContextListBox.
     */
    public void loadAllContexts()
    {
        try
        {
            // The cast requires the "IdContextRule" type component to be an
            // IMANComponentIdContextRuleType. A null result from getAllAlternateContexts leaves
            // the list empty.
            IMANComponentIdContextRuleType idContextRuleType = (IMANComponentIdContextRuleType)session
                .getTypeComponent("IdContextRule");
            IMANComponentIdContext[] allContexts = idContextRuleType.getAllAlternateContexts();
            if (allContexts != null)
            {
                for (int j = 0; j < allContexts.length; j++)
                    allContextListModel.addElement(allContexts[j]);

                allContextListBox.revalidate();
            }
        }
        catch (IMANException e)
        {
            // On failure the error is shown and the dialog still opens, with an empty context
            // list.
            MessageBox.post(parentFrame, e);
            e.printStackTrace();
        }
    }

    /**
      This method loads the current rule and allows the user to edit it.
     */
    public void loadCurrentRule()
    {
        if (currentRule == null) return;

        try
        {
            // The rule is refreshed first so the fields show the stored values rather than a
            // cached copy.
            currentRule.refresh();

            String name = currentRule.getStringProperty("iddisp_name");
            nameTextField.setText(name);

            // OK is enabled directly because the name field is filled without a key press, and the
            // key listener would not fire.
            okButton.setEnabled(true);

            boolean useDefault = currentRule.getLogicalProperty("use_default");
            defaultCheckBox.setSelected(useDefault);

            IMANProperty property = currentRule.getIMANProperty("idcontext_list");
            IMANComponent[] values = property.getReferenceValueArray();
            // The stored list order is kept, so the preference order shown matches the rule's
            // idcontext_list.
            if (values != null && values.length > 0)
            {
                for (int i = 0; i < values.length; i++)
                    selectedContextListModel.addElement(values[i]);

                selectedContextListBox.revalidate();
                selectedContextListBox.repaint();
            }
        }
        catch (IMANException e)
        {
            Registry registry = Registry.getRegistry(this);
            MessageBox.post(parentFrame, registry.getString("cannotDisplayRule"), 
                e.getDetailsMessage(), registry.getString("error.TITLE"), MessageBox.ERROR);
        }

        // This check also runs after a load failure, so Remove is never enabled on an empty list.
        if (selectedContextListModel.isEmpty())
            removeButton.setEnabled(false);
    }

    /**
      This method is used to add a selected item or items to the selectedContextListBox.
    */
    public void addToList(JList sourceList, JList targetList)
    {
        Object[] selections = sourceList.getSelectedValues();
        // With no selection this is a no-op and the target list is left untouched.
        if (selections == null || selections.length == 0)
            return;

        Utilities.addElements(targetList, selections, true, true);
        targetList.validate();
    }

    /**
      This method is used to delete a selected item or items from the selectedContextListBox.
    */
    public void removeFromList(JList targetList)
    {
        Object[] selections = targetList.getSelectedValues();
        if (selections == null || selections.length == 0)
            return;

        Utilities.removeElements(targetList, selections, true);
        targetList.validate();
    }

    /**
      This method returns the contexts in the order they are listed in the selectedContextListBox.
     */
    public IMANComponent[] getContextList()
    {
        // The list order is the stored preference order. For example, a list of A, B, C gives the
        // array {A, B, C}, and an empty list gives a zero-length array, never null.
        int count = selectedContextListModel.size();
        IMANComponent[] contextList = new IMANComponent[count];
        for (int k = 0; k < count; k++)
            contextList[k] = (IMANComponent)selectedContextListModel.getElementAt(k);
        return contextList;
    }

    /**
      This method creates a new ID display rule from the dialog's values and saves it.
     */
    public void createRule()
    {
        try
        {
            String name = nameTextField.getText();

            IMANComponentIdDisplayRuleType ruleType = (IMANComponentIdDisplayRuleType)session
                .getTypeComponent("IdDispRule");
            // All properties are set on the new rule before save(). If any step throws, the error
            // is posted and the dialog still closes.
            IMANComponentIdDisplayRule rule = ruleType.ruleCreate("IdDispRule");
            rule.setStringProperty("iddisp_name", name);

            rule.setLogicalProperty("use_default", defaultCheckBox.isSelected());

            IMANComponent[] contextList = getContextList();
            rule.getIMANProperty("idcontext_list").setReferenceValueArray(contextList);

            rule.save();
        }
        catch (IMANException e)
        {
            Registry registry = Registry.getRegistry(this);

            MessageBox.post(parentFrame, registry.getString("cannotCreateRule"), e.getDetailsMessage(),
                registry.getString("error.TITLE"), MessageBox.ERROR);
        }
    }

    /**
      This method makes any modifications made to an ID display rule.
     */
    public void modifyRule()
    {
        // In create mode there is no rule to modify.
        if (currentRule == null) return;

        boolean dirty = false;

        try
        {
            String oldName = currentRule.getStringProperty("iddisp_name");
            String newName = nameTextField.getText();
            // The name and use_default are written only when they differ from the stored values.
            // These writes do not set dirty.
            if (!newName.equals(oldName))
            {
                currentRule.setStringProperty("iddisp_name", newName);
            }

            boolean oldDefault = currentRule.getLogicalProperty("use_default");
            boolean newDefault = defaultCheckBox.isSelected();
            if (newDefault != oldDefault)
            {
                currentRule.setLogicalProperty("use_default", newDefault);
            }

            IMANProperty idContextProp = currentRule.getIMANProperty("idcontext_list");
            IMANComponent[] oldContextList = idContextProp.getReferenceValueArray();
            IMANComponent[] newContextList = getContextList();

            // A null stored list against the returned array, even an empty one, counts as a
            // change.
            if (oldContextList == null && newContextList != null)
                dirty = true;
            else if (oldContextList != null && newContextList == null)
                dirty = true;
            else if (oldContextList != null && newContextList != null)
            {
                if (oldContextList.length == newContextList.length)
                {
                    for (int i = 0; i < newContextList.length; i++)
                    {
                        // Contexts are compared by reference and position. Reordering the same
                        // contexts therefore counts as a change, and so does a length difference.
                        if (oldContextList[i] != newContextList[i])
                        {
                            dirty = true;
                            break;
                        }
                    }
                }
                else
                    dirty = true;
            }
            // The context list is written only when its membership or order changed.
            if (dirty)
                idContextProp.setReferenceValueArray(newContextList);
        }
        catch (IMANException e)
        {
            // Clearing dirty after a failure keeps the ID refresh operation from being queued for
            // an update that did not happen.
            dirty = false;

            Registry registry = Registry.getRegistry(this);
            MessageBox.post(parentFrame, registry.getString("cannotSaveRule"), e.getDetailsMessage(),
                registry.getString("error.TITLE"), MessageBox.ERROR);
        }

        if (dirty)
        {
            // Only refresh the displayed IDs when the modified rule is the one shown as current
            if (parentDlg != null)
            {
                if (!currentRule.toString().equals(parentDlg.currentRuleLabel.getText()))
                    return;
            }

            // The refresh operation is queued for Item and ItemRevision. It is reached only when
            // the context list changed, and either there is no parent dialog or this rule matches
            // its current-rule label.
            IdDisplayRuleOperation op = new IdDisplayRuleOperation(session, new String[]{"Item", "ItemRevision"});
            session.queueOperation(op);
        }
    }
}
