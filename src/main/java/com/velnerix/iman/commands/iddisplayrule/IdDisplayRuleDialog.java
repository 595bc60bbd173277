/*
 * A modal dialog that lists the session's ID display rules, shows the selected rule's ID contexts
 * and use_default flag, and lets the user create, modify, add, remove or set the current rule. The
 * action name picks the mode: "CreateAction" shows the editing buttons, a Close button and
 * double-click-to-modify, while "ViewAction" limits the list to single selection and disposes the
 * dialog after OK. Rules are fetched in a queued session operation, and the list models are then
 * filled on the Swing event thread, with a String entry for the any-rule choice always added last.
 * Setting a current rule queues an IdDisplayRuleOperation that refreshes Item and ItemRevision
 * components, and its start is reported through startOperation. The constructor adds a suspension
 * listener and a statefulness registration, and the Close, Cancel, window-close and view-mode OK
 * paths release both before disposing.
 */
package com.velnerix.iman.commands.iddisplayrule;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdDisplayRule;
import com.velnerix.iman.kernel.IMANComponentIdDisplayRuleType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcStatefulnessUtil;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Serves as the listener for the refresh operations it queues, and as a session suspension
 * listener that returns false from isSessionSuspendable.
 */
public class IdDisplayRuleDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener, InterfaceAIFSessionSuspensionListener
{
    public Frame                  parentFrame;
    public IMANSession            session            = null;
    public String                 actionName;

    public JPanel                 parentPanel;
    public JSplitPane             splitPane;
    public JPanel                 listPanel;
    public JPanel                 contentPanel;
    public JPanel                 buttonPanel;
    public JPanel                 dialogIconPanel;
    public JLabel                 dialogIcon;
    public JLabel                 currentRuleLabel;

    public JButton                createButton;
    public JButton                modifyButton;
    public JButton                removeButton;
    public JButton                setCurrentButton;
    public JButton                addButton;
    public JButton                closeButton;
    public JButton                cancelButton;

    public JLabel                 ruleListLabel;
    public JList                  ruleListBox;
    public JScrollPane            ruleListScrollPane;
    /**
     * Holds IMANComponentIdDisplayRule entries followed by exactly one String entry for the
     * any-rule choice; every handler tells the two apart with instanceof String.
     */
    public DefaultListModel       ruleListModel;

    public JLabel                 contentLabel;
    public JList                  contextListBox;
    public JScrollPane            contextListScrollPane;
    /**
     * Filled with the IMANComponent entries of the selected rule's idcontext_list property.
     */
    public DefaultListModel       contextListModel;
    public JCheckBox              defaultCheckBox;

    /**
     * 0 means no registration is held; setStateful registers only while it is 0 and unregisters
     * only while it is positive, so a repeated call in the same direction has no further effect.
     */
    private int                   statefulnessReg;

    /**
     * Takes the parent frame and session from the command, builds the UI (which also queues the
     * first rule load) and then takes the suspension listener and the "Edit" statefulness
     * registration that every closing path gives back.
     */
    public IdDisplayRuleDialog(IdDisplayRuleCommand command, String actionName)
    {
        super(command.parentFrame, true);
        this.parentFrame = command.parentFrame;
        this.session = command.session;
        this.actionName = actionName;

        initUI();
        session.addAIFSessionSuspensionListener(this);

        setStateful(true);
    }

    /**
     * Only "CreateAction" places the create, modify, remove and add buttons in the button panel;
     * in the other modes they are built but never shown, and the set-current button carries the OK
     * label instead.
     */
    public void initUI()
    {
        Registry registry = Registry.getRegistry(this);
        setTitle(registry.getString("idDisplayRule.TITLE"));

        dialogIcon = new JLabel(registry.getString("currentDisplayRule"), registry.getImageIcon("iddisplayrule.ICON"),
                JLabel.LEFT);
        currentRuleLabel = new JLabel(registry.getString("noCurrentRule"));

        parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(parentPanel);

        ruleListLabel = new JLabel(registry.getString("ruleList"));
        ruleListModel = new DefaultListModel();
        ruleListBox = new JList(ruleListModel);
        ruleListScrollPane = new JScrollPane(ruleListBox);
        // In create mode several rules can be selected at once, which removeClicked relies on to
        // delete them together.
        if(actionName.equals("ViewAction"))
            ruleListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        contentLabel = new JLabel(registry.getString("ruleContent"));
        contextListModel = new DefaultListModel();
        contextListBox = new JList(contextListModel);
        contextListScrollPane = new JScrollPane(contextListBox);
        defaultCheckBox = new JCheckBox(registry.getString("asDefault"));
        // The checkbox only mirrors the selected rule's use_default value and is never enabled for
        // editing here.
        defaultCheckBox.setEnabled(false);

        // create, modify, remove, setCurrent, add, close and cancel buttons
        createButton = new JButton(registry.getString("create"));
        createButton.setMnemonic(registry.getString("create.MNEMONIC").charAt(0));
        createButton.setToolTipText(registry.getString("create.TIP"));
        modifyButton = new JButton(registry.getString("modify"));
        modifyButton.setMnemonic(registry.getString("modify.MNEMONIC").charAt(0));
        // Modify, remove and set current start disabled; the selection listener enables them once
        // rows are selected.
        modifyButton.setEnabled(false);
        modifyButton.setToolTipText(registry.getString("modify.TIP"));
        removeButton = new JButton(registry.getString("remove"));
        removeButton.setMnemonic(registry.getString("remove.MNEMONIC").charAt(0));
        removeButton.setEnabled(false);
        removeButton.setToolTipText(registry.getString("remove.TIP"));

        if(actionName.equals("CreateAction"))
        {
            setCurrentButton = new JButton(registry.getString("setCurrent"));
            setCurrentButton.setMnemonic(registry.getString("setCurrent.MNEMONIC").charAt(0));
        }
        else
        {
            setCurrentButton = new JButton(registry.getString("ok"));
            setCurrentButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
        }
        setCurrentButton.setToolTipText(registry.getString("setCurrent.TIP"));
        setCurrentButton.setEnabled(false);

        addButton = new JButton(registry.getString("add"));
        addButton.setMnemonic(registry.getString("add.MNEMONIC").charAt(0));
        addButton.setToolTipText(registry.getString("add.TIP"));
        closeButton = new JButton(registry.getString("close"));
        closeButton.setMnemonic(registry.getString("close.MNEMONIC").charAt(0));
        cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));

        // construct panel
        dialogIconPanel = new JPanel(new HorizontalLayout());
        dialogIconPanel.add("left.nobind.left.top", dialogIcon);
        dialogIconPanel.add("left.nobind.left.top", currentRuleLabel);

        listPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        listPanel.add("top.nobind.left", ruleListLabel);
        listPanel.add("unbound.bind", ruleListScrollPane);

        contentPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        contentPanel.add("top.nobind.left", contentLabel);
        contentPanel.add("unbound.bind", contextListScrollPane);
        contentPanel.add("bottom.nobind.right.top", defaultCheckBox);

        splitPane = new JSplitPane();
        splitPane.setDividerSize(4);
        splitPane.setLeftComponent(listPanel);
        splitPane.setRightComponent(contentPanel);

        buttonPanel = new JPanel(new ButtonLayout());
        if(actionName.equals("CreateAction"))
        {
            buttonPanel.add(createButton);
            buttonPanel.add(modifyButton);
            buttonPanel.add(removeButton);
            buttonPanel.add(addButton);
        }
        buttonPanel.add(setCurrentButton);
        if(actionName.equals("CreateAction"))
            buttonPanel.add(closeButton);
        else
            buttonPanel.add(cancelButton);

        // construct dialog
        parentPanel.add("top.nobind.left.top", dialogIconPanel);
        parentPanel.add("top.bind", new Separator());
        parentPanel.add("unbound.bind", splitPane);
        parentPanel.add("bottom.bind", buttonPanel);
        parentPanel.add("bottom.bind", new Separator());

        pack();
        centerToScreen(1.0, 0.5);

        ruleListBox.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent lse)
            {
                int [] selectedRows = ruleListBox.getSelectedIndices();
                
                // For example, with three rows selected isAnySelected is true and isOneSelected is
                // false, so only Remove stays enabled.
                boolean isAnySelected = selectedRows != null && selectedRows.length > 0;
                boolean isOneSelected = selectedRows != null && selectedRows.length == 1;
                modifyButton.setEnabled(isOneSelected); // single-selection allowed
                removeButton.setEnabled(isAnySelected);
                setCurrentButton.setEnabled(isOneSelected);
                
                // displaySelectedRule reads getSelectedValue, which for several selected rows
                // returns the one with the lowest index.
                displaySelectedRule(); // multiselection is not allowed for this.
            }
        });

        if(actionName.equals("CreateAction"))
        {
            // A double-click on a row acts as pressing Modify, so the checks in modifyClicked
            // apply to it as well.
            ruleListBox.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent ev)
                {
                    if(ev.getClickCount() == 2)
                        modifyButton.doClick();
                }
            });
        }

        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // The listener and statefulness registration are released before disposing; the
                // Cancel handler below repeats the same three steps.
                session.removeAIFSessionSuspensionListener(IdDisplayRuleDialog.this);
                setStateful(false);
                disposeDialog();
            }
        });

        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                session.removeAIFSessionSuspensionListener(IdDisplayRuleDialog.this);
                setStateful(false);
                disposeDialog();
            }
        });

        createButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // no rule to edit
                new CreateModifyRuleDialog(parentFrame, session, null, IdDisplayRuleDialog.this)
                .setVisible(true);
            }
        });

        // open modify dialog iff one item has been selected
        modifyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                modifyClicked();
            }
        });

        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                removeClicked();
            }
        });

        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                new AddRuleDialog(parentFrame, session, IdDisplayRuleDialog.this).setVisible(true);
            }
        });

        setCurrentButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                setCurrentClicked();
            }
        });

        // With the default close disabled, the window's close box is routed to the Close button,
        // so it runs the same cleanup.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent we)
            {
                closeButton.doClick();
            }
        });

        // The load is queued, not run here, so the lists can still be empty when the dialog first
        // appears.
        loadRules();

        // Deferred to the event queue so the proportional divider location is applied after pack
        // has given the split pane its size; the label keeps its no-current-rule text when
        // getCurrentRule returns null.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                splitPane.setDividerLocation(0.3);
                IMANComponentIdDisplayRule rule = getCurrentRule();
                if(rule != null)
                    currentRuleLabel.setText(rule.toString());                
            }
        });
    }

    /**
     * The dialog is modal, so setVisible returns only once the dialog is hidden or disposed.
     */
    public void run()
    {
        setVisible(true);
    }

    /**
     * loads existing display rules
     */
    public void loadRules()
    {
        final Registry registry = Registry.getRegistry(this);

        // The server calls run in the session's operation queue off the event thread; only the
        // list model changes are posted back with invokeLater.
        session.queueOperation(new AbstractAIFOperation(registry.getString("loadingRules"))
        {
            public void executeOperation()
            {
                try
                {
                    IMANComponentIdDisplayRule[] rules;
                    IMANComponentIdDisplayRuleType component;

                    component = (IMANComponentIdDisplayRuleType) session.getTypeComponent("IdDispRule");
                    rules = component.myRules();
                    IMANComponentType.cachePropertiesSet(rules);
                    final IMANComponentIdDisplayRule[] loadedRules = rules;

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            // Both models are cleared first, so a reload after create, add or
                            // remove replaces the rows, and the content list stays empty until a
                            // row is selected again.
                            ruleListModel.removeAllElements();
                            contextListModel.removeAllElements();

                            // Even when myRules returns null the any-rule entry is still added, so
                            // the list always has at least one row after a load.
                            if(loadedRules != null)
                            {
                                for(int i = 0; i < loadedRules.length; i++)
                                    ruleListModel.addElement(loadedRules[i]);
                            }
                            // put any rule at last
                            Registry registry = Registry.getRegistry(this);
                            ruleListModel.addElement(registry.getString("anyRule"));

                            ruleListBox.revalidate();
                            ruleListBox.repaint();
                        }
                    });
                }
                catch(IMANException mfe)
                {
                    Registry registry = Registry.getRegistry(this);
                    // On failure the list models are not touched, so the rows from any earlier
                    // load remain.
                    MessageBox.post(parentFrame, registry.getString("cannotGetRuleList"), mfe.getDetailsMessage(),
                            registry.getString("error.TITLE"), MessageBox.ERROR);
                }
            }
        });
    }

    /**
     * showing a selected item's rule
     */
    public void displaySelectedRule()
    {
        // only show things in the rule-context section from the first selectedRule
        Object selected = ruleListBox.getSelectedValue();
        // Returns without touching the content pane when no row is selected.
        if(selected == null)
            return;

        // any rule
        if(selected instanceof String)
        {
            contextListModel.removeAllElements();
            return;
        }

        IMANComponentIdDisplayRule currentRule = (IMANComponentIdDisplayRule) selected;

        IMANComponent[] idContexts;
        try
        {
            // Refreshed so the use_default and idcontext_list values reflect the server rather
            // than the values loaded in loadRules.
            currentRule.refresh();
            boolean askUseDefault = currentRule.getLogicalProperty("use_default");
            defaultCheckBox.setSelected(askUseDefault);

            contextListModel.removeAllElements();
            idContexts = currentRule.getIMANProperty("idcontext_list").getReferenceValueArray();
            if(idContexts != null && idContexts.length > 0)
            {
                for(int i = 0; i < idContexts.length; i++)
                    contextListModel.addElement(idContexts[i]);
                
                contextListBox.revalidate();
                contextListBox.repaint();
            }
        }
        catch(IMANException e)
        {
            Registry registry = Registry.getRegistry(this);
            MessageBox.post(parentFrame, registry.getString("cannotDisplayRule"), e.getDetailsMessage(),
                    registry.getString("error.TITLE"), MessageBox.ERROR);
        }
    }

    public void modifyClicked()
    {
        Registry registry = Registry.getRegistry(this);

        Object selected = ruleListBox.getSelectedValue();
        // The any-rule string is not an editable rule, so it gets the same warning as no
        // selection.
        if(selected == null || selected instanceof String)
        {
            MessageBox.post(parentFrame, registry.getString("modify.MSG"), registry.getString("modify.TITLE"),
                    MessageBox.WARNING);
            return;
        }

        IMANComponentIdDisplayRule editedRule;
        boolean possibleToModify;

        editedRule = (IMANComponentIdDisplayRule) selected;
        possibleToModify = false;
        try
        {
            // If okToModify throws, possibleToModify stays false and the user gets the
            // cannot-modify warning.
            possibleToModify = editedRule.okToModify();
        }
        catch(IMANException tce)
        {// treated as not modifiable
        }

        if(possibleToModify)
            new CreateModifyRuleDialog(parentFrame, session, editedRule, this).setVisible(true);
        else
            MessageBox.post(parentFrame, registry.getString("cannotModify.MSG"), registry.getString("error.TITLE"),
                    MessageBox.WARNING);
    }

    public void setCurrentClicked()
    {
        Registry registry = Registry.getRegistry(this);

        Object selected = ruleListBox.getSelectedValue();
        if(selected == null) // confirm if user wants to unset a rule from being current
        {
            if(ConfirmationDialog.post((JFrame) parentFrame, registry.getString("setCurrent.TITLE"),
                    registry.getString("unsetCurrentConfirm.MSG")) == ConfirmationDialog.NO)
                return;
        }

        IMANComponentIdDisplayRule rule;
        // Choosing the any-rule entry passes null to setCurrentRule, which unsets the current
        // rule.
        if(selected instanceof String)
            rule = null;
        else
            rule = (IMANComponentIdDisplayRule) selected;

        // The call is skipped when the entry's text equals the label, which setCurrentRule and the
        // startup code set from rule.toString(), so re-choosing the rule already shown as current
        // makes no server call.
        if(!selected.toString().equals(currentRuleLabel.getText()))
            setCurrentRule(rule);

        // In view mode OK also closes the dialog with the same cleanup as Cancel.
        if(actionName.equals("ViewAction"))
        {
            session.removeAIFSessionSuspensionListener(IdDisplayRuleDialog.this);
            setStateful(false);
            disposeDialog();
        }
    }

    public void removeClicked()
    {
        Registry registry = Registry.getRegistry(this);

        Object[] objs = ruleListBox.getSelectedValues();
        if(objs == null || objs.length == 0)
        {
            MessageBox.post(parentFrame, registry.getString("remove.MSG"), registry.getString("remove.TITLE"),
                    MessageBox.WARNING);
            return;
        }

        ArrayList addOns = new ArrayList();
        // Only rule components are kept; for example, two rules plus the any-rule entry selected
        // give an array of two.
        for(int ii = 0, cnt = objs.length; ii < cnt; ii++)
            if(objs[ii] instanceof IMANComponentIdDisplayRule)
                addOns.add(objs[ii]);

        // This case arises when the any-rule entry is the only selected row.
        if(addOns.size() == 0)
        {
            MessageBox.post(parentFrame, registry.getString("remove.MSG"), registry.getString("remove.TITLE"),
                    MessageBox.WARNING);
            return;
        }

        if(ConfirmationDialog.post((JFrame) parentFrame, registry.getString("remove.TITLE"),
                registry.getString("removeConfirm.MSG")) == ConfirmationDialog.YES)
            removeRules((IMANComponentIdDisplayRule[]) addOns.toArray(new IMANComponentIdDisplayRule[addOns.size()]));
    }

    public void removeRules(IMANComponentIdDisplayRule[] rules)
    {
        if(rules == null || rules.length == 0)
            return;

        // All chosen rules are passed to ruleRemove in one call.
        try
        {
            ((IMANComponentIdDisplayRuleType) session.getTypeComponent("IdDispRule")).ruleRemove(rules);
        }
        catch(IMANException mfe)
        {
            Registry registry = Registry.getRegistry(this);
            MessageBox.post(parentFrame, registry.getString("cannotRemoveRules"), mfe.getDetailsMessage(),
                    registry.getString("error.TITLE"), MessageBox.ERROR);
        }
        // Reloaded whether or not removal failed, so the list shows whichever rules the server
        // still returns.
        loadRules();
    }

    public IMANComponentIdDisplayRule getCurrentRule()
    {
        IMANComponentIdDisplayRule rule = null;

        try
        {
            // When the call fails, the error is shown and null is returned.
            rule = ((IMANComponentIdDisplayRuleType) session.getTypeComponent("IdDispRule")).ruleAskCurrent();
        }
        catch(IMANException mfe)
        {
            Registry registry = Registry.getRegistry(this);
            MessageBox.post(parentFrame, registry.getString("cannotGetCurrentRule"), mfe.getDetailsMessage(),
                    registry.getString("error.TITLE"), MessageBox.ERROR);
        }
        return rule;
    }

    /**
     * Use null to unset a rule from being current; afterwards the Item and ItemRevision components are refreshed.
     */
    public void setCurrentRule(IMANComponentIdDisplayRule rule)
    {
        // The label is changed only after ruleSetCurrent returns without an exception; on failure
        // it keeps its previous text.
        try
        {
            ((IMANComponentIdDisplayRuleType) session.getTypeComponent("IdDispRule")).ruleSetCurrent(rule);
            if(rule == null)
            {
                Registry registry = Registry.getRegistry(this);
                currentRuleLabel.setText(registry.getString("noCurrentRule"));
            }
            else
                currentRuleLabel.setText(rule.toString());
        }
        catch(IMANException mfe)
        {
            Registry registry = Registry.getRegistry(this);
            MessageBox.post(parentFrame, registry.getString("cannotSetCurrentRule"), mfe.getDetailsMessage(),
                    registry.getString("error.TITLE"), MessageBox.ERROR);
        }

        // This refresh is queued even when ruleSetCurrent failed. Each operation gets its own
        // listener, which routes startOperation here and detaches from that same operation at its
        // end.
        final IdDisplayRuleOperation queuedOp = new IdDisplayRuleOperation(session, new String[]
        { "Item", "ItemRevision" });
        queuedOp.addOperationListener(new InterfaceAIFOperationListener()
        {
            public void startOperation(String commandID)
            {
                IdDisplayRuleDialog.this.startOperation(commandID);
            }

            public void endOperation()
            {
                queuedOp.removeOperationListener(this);
            }
        });
        session.queueOperation(queuedOp);
    }

    public void startOperation(String commandID)
    {
        final Registry registry = Registry.getRegistry(this);
        try
        {
            // invokeAndWait makes the calling thread wait until the message has been posted on the
            // event thread; any exception from this, interruption included, is caught and not
            // reported.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    MessageBox.post(parentFrame, registry.getString("curretRuleSet.MSG"),
                            registry.getString("setCurrent.TITLE"), MessageBox.INFORMATION, "SetCurrentDisplayRule");
                }
            });
        }
        catch(Exception e)
        {
        }
    }

    /**
     * The check and the update of statefulnessReg happen under the same lock, so two calls cannot
     * both register or both unregister; the id from registerState is kept for unregister.
     */
    private void setStateful(boolean stateful)
    {
        if(stateful)
        {
            synchronized(this)
            {
                if(statefulnessReg == 0)
                    statefulnessReg = TcStatefulnessUtil.registerState(session, "Edit");
            }
        }
        else
        {
            synchronized(this)
            {
                if(statefulnessReg > 0)
                {
                    TcStatefulnessUtil.unregister(session, statefulnessReg);
                    statefulnessReg = 0;
                }
            }
        }
    }

    /**
     * Each queued operation's own listener detaches itself at its end, so nothing is left to do.
     */
    public void endOperation()
    {
    }

    /**
     * Returns false unconditionally; the three suspension callbacks below have empty bodies.
     */
    public boolean isSessionSuspendable()
    {
        return false;
    }

    public void sessionBeingSuspended()
    {
    }

    public void sessionResumed() throws Exception
    {
    }

    public void sessionSuspended() throws Exception
    {
    }
}
