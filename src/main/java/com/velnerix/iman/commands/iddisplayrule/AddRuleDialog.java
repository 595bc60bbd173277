/*
 * Lets the user pick a user ID from a list of values, browse that user's ID display rules, inspect
 * one rule's default flag and context list, and add the selected rules through the rule type
 * component. The constructor stores the session and parent dialog, then initUI builds and wires
 * the UI; choosing a user runs loadRuleForUser, changing the rule selection runs
 * displaySelectedRule, and OK runs addRules. addRules refuses rules the session user already has,
 * otherwise adds them, reloads the parent dialog and disposes this one. The rule type is fetched
 * from the session by the name "IdDispRule" on each use.
 */
package com.velnerix.iman.commands.iddisplayrule;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.lov.LOVUIComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdDisplayRule;
import com.velnerix.iman.kernel.IMANComponentIdDisplayRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AddRuleDialog extends AbstractAIFDialog
{
    public Frame parentFrame;
    public IMANSession session = null;
    /**
     * May be null; addRules checks before asking it to reload its rules.
     */
    public IdDisplayRuleDialog parentDlg;
    public JPanel parentPanel;
    public JPanel userPanel;
    public JSplitPane splitPane;
    public JPanel listPanel;
    public JPanel contentPanel;
    public JPanel buttonPanel;
    public JLabel dialogIcon;
    public JLabel userLabel;
    public LOVUIComponent userLOVUI;
    public JCheckBox defaultCheckBox;
    public JLabel ruleListLabel;
    public JList ruleListBox;
    public JScrollPane ruleListScrollPane;
    public DefaultListModel ruleListModel;
    public JLabel contentLabel;
    public JList contextListBox;
    public JScrollPane contextListScrollPane;
    public DefaultListModel contextListModel;
    public JButton okButton;
    public JButton cancelButton;

    /**
     * Creates a new instance of AddRuleDialog
     */
    public AddRuleDialog(Frame parentFrame, IMANSession session, IdDisplayRuleDialog parentDlg)
    {
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.session = session;
        this.parentDlg = parentDlg;
        // Runs after the fields are set, because the user list of values is built from the
        // session.
        initUI();
    }

    public void initUI()
    {
        Registry registry = Registry.getRegistry(this);
        setTitle(registry.getString("addIdDisplayRule.TITLE"));

        // create components
        dialogIcon = new JLabel(registry.getImageIcon("iddisplayrule.ICON"));
        parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(parentPanel);
        userLabel = new JLabel(registry.getString("selectUser"));
        userLOVUI = new LOVUIComponent(session, "User Ids");
        ruleListLabel = new JLabel(registry.getString("ruleListForUser"));
        ruleListModel = new DefaultListModel();
        ruleListBox = new JList(ruleListModel);
        ruleListScrollPane = new JScrollPane(ruleListBox);
        contentLabel = new JLabel(registry.getString("ruleContent"));
        contextListModel = new DefaultListModel();
        contextListBox = new JList(contextListModel);
        contextListScrollPane = new JScrollPane(contextListBox);
        defaultCheckBox = new JCheckBox(registry.getString("asDefault"));
        // Display only: it mirrors the selected rule's use_default property and cannot be edited
        // here.
        defaultCheckBox.setEnabled(false);
        okButton = new JButton(registry.getString("ok"));
        // Only the first character of the registry value is used, so the mnemonic entries must not
        // be empty strings.
        okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
        // Stays disabled until the rule list listener sees at least one selected index.
        okButton.setEnabled(false);
        cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));

        // layout components
        userPanel = new JPanel(new HorizontalLayout());
        userPanel.add("left.nobind.left.top", userLabel);
        userPanel.add("unbound.bind", userLOVUI);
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
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        parentPanel.add("top.nobind.left.top", dialogIcon);
        parentPanel.add("top.bind", new Separator());
        parentPanel.add("top.nobind.left.top", userPanel);
        parentPanel.add("top.bind", new Separator());
        parentPanel.add("unbound.bind", splitPane);
        parentPanel.add("bottom.bind", buttonPanel);
        parentPanel.add("bottom.bind", new Separator());

        // Packing first gives the dialog its preferred size, which centering then uses.
        pack();
        centerToScreen(1.0, 0.5);

        // wire up event listeners
        userLOVUI.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Each new user choice replaces the rule list with that user's rules.
                loadRuleForUser();
            }
        });

        ruleListBox.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent lse)
            {
                // enable ok button
                int[] idxes = ruleListBox.getSelectedIndices();
                // JList allows multiple-interval selection by default, so any number of rules may
                // be selected and added together.
                okButton.setEnabled(idxes != null && idxes.length > 0);
                // display rule content
                displaySelectedRule();
            }
        });

        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                addRules();
            }
        });

        cancelButton.addActionListener(new IC_DisposeActionListener());

        // A proportional divider location only takes effect once the split pane has a real size,
        // so it is deferred until after the layout done by pack.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // set split pane divider location to 30% of its width
                splitPane.setDividerLocation(0.3);

            }
        });
    }

    public void run()
    {
        setVisible(true);
    }

    public void loadRuleForUser()
    {
        // Cleared first, so rules from the previously chosen user never remain when the new lookup
        // is skipped, returns nothing or fails.
        ruleListModel.removeAllElements();
        String user_id = (String)userLOVUI.getValue();
        // An empty value means no user is chosen, so the list is left empty.
        if (user_id.equals(""))
            return;

        try
        {
            IMANComponentIdDisplayRuleType idDispRuleType = (IMANComponentIdDisplayRuleType)
                    session.getTypeComponent("IdDispRule");
            // get rules for user
            IMANComponentIdDisplayRule[] rules = idDispRuleType.getRules(user_id);
            // A null or empty result leaves the list empty without raising an error.
            if (rules != null && rules.length > 0)
            {
                for (int i = 0; i < rules.length; i++)
                    ruleListModel.addElement(rules[i]);
                ruleListBox.revalidate();
                ruleListBox.repaint();
            }
        }
        catch (IMANException ime)
        {
            Registry registry = Registry.getRegistry(this);
            // print (detail) error message
            MessageBox.post(parentFrame, registry.getString("cannotGetRuleList"),
                                        ime.getDetailsMessage(),
                                        registry.getString("error.TITLE"),
                                        MessageBox.ERROR);
        }
    }

    public void displaySelectedRule()
    {
        // With several rules selected, this returns the one with the lowest index; it is null when
        // nothing is selected, for example after the list is cleared.
        IMANComponentIdDisplayRule rule = (IMANComponentIdDisplayRule)ruleListBox.getSelectedValue();
        if (rule == null)
        {
            // With no selection the content pane and checkbox are reset, so they never show a rule
            // that is no longer selected.
            contextListModel.removeAllElements();
            defaultCheckBox.setSelected(false);
            return;
        }
        try
        {
            // get whether rule is set as default
            boolean isDefault = rule.getLogicalProperty("use_default");
            defaultCheckBox.setSelected(isDefault);

            // get the context definition list
            contextListModel.removeAllElements();
            // Reads the rule's idcontext_list reference property and shows each referenced context
            // as one list entry.
            IMANComponent[] idCtxs = rule.getIMANProperty("idcontext_list").getReferenceValueArray();
            if (idCtxs != null && idCtxs.length > 0)
            {
                for (int i = 0; i < idCtxs.length; i++)
                    contextListModel.addElement(idCtxs[i]);
                contextListBox.revalidate();
                contextListBox.repaint();
            }
        }
        catch (IMANException ime)
        {
            Registry registry = Registry.getRegistry(this);
            // print (detail) error message
            MessageBox.post(parentFrame, registry.getString("cannotDisplayRule"),
                                        ime.getDetailsMessage(),
                                        registry.getString("error.TITLE"),
                                        MessageBox.ERROR);
        }
    }

    public void addRules()
    {
        // Returned in index order, so the typed array below keeps the order shown in the list.
        Object[] rules = ruleListBox.getSelectedValues();
        if (rules == null || rules.length == 0)
            return;
            
        IMANComponentIdDisplayRule[] idDispRules = new IMANComponentIdDisplayRule[rules.length];
        // Copies into a typed array for ruleAdd; this works because the list model only ever holds
        // rules from loadRuleForUser.
        System.arraycopy(rules, 0, idDispRules, 0, rules.length);
        try
        {
            IMANComponentIdDisplayRuleType idDispRuleType = (IMANComponentIdDisplayRuleType)
                    session.getTypeComponent("IdDispRule");

            // refuse rules the current user already has
            IMANComponentIdDisplayRule[] existingRules = idDispRuleType.getRules(session.getUser().getProperty("user_id"));
            if (existingRules != null && existingRules.length > 0)
            {
                Vector existingRuleVector = Utilities.convertArrayToVector(existingRules);
                for (int i = 0; i < rules.length; i++)
                {
                    // Matching uses equals on the rule components, and a single match cancels the
                    // whole request. For example, if three rules are selected and the second is
                    // already held, the warning appears and none of the three is added.
                    if (existingRuleVector.contains(rules[i]))
                    {
                        Registry registry = Registry.getRegistry(this);
                        MessageBox.post(parentFrame, registry.getString("addExistingRule.MSG"),
                                            registry.getString("error.TITLE"),
                                            MessageBox.WARNING);
                        // Returning here skips the reload and dispose, so the dialog stays open
                        // and the user can change the selection.
                        return;
                    }
                }
            }

            // add the new rules to the current user
            idDispRuleType.ruleAdd(idDispRules);
        }
        catch (IMANException ime)
        {
            // After the error message, execution still falls through to the reload and dispose
            // below, so a failed add also closes the dialog.
            Registry registry = Registry.getRegistry(this);
            // print (detail) error message
            MessageBox.post(parentFrame, registry.getString("cannotAddRule"),
                                        ime.getDetailsMessage(),
                                        registry.getString("error.TITLE"),
                                        MessageBox.ERROR);
        }

        // reload the main dialog's rule list
        if (parentDlg != null)
            parentDlg.loadRules();
        
        // Reached after a successful add and after a failed one; only the duplicate-rule case
        // keeps the dialog open.
        disposeDialog();
    }
}
