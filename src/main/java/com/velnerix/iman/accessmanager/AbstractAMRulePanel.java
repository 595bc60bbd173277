/*
 * Base panel for editing one node of the access-manager rule tree. It combines a subclass-built
 * condition and value panel, a NamedACLPanel for the rule's ACL, and add, modify and delete
 * buttons. As a tree selection listener it turns the selected AMRuleTreeNode into its
 * IMANComponentAMTree and passes it to setComponent, which stores it, recomputes the buttons and
 * shows the rule's ACL. Each button queues a session operation that saves pending ACL edits, then
 * creates a child under the selection, rewrites its RuleInfo, or removes it. Enablement needs a
 * selected node, a selected rule and write mode; an optional InterfaceAMApplication then decides
 * each action from the node's ancestors.
 */
package com.velnerix.iman.accessmanager;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.acl.NamedACLPanel;
import com.velnerix.iman.common.amrule.AMRuleTree;
import com.velnerix.iman.common.amrule.AMRuleTreeNode;
import com.velnerix.iman.kernel.IMANComponentACL;
import com.velnerix.iman.kernel.IMANComponentAMTree;
import com.velnerix.iman.kernel.IMANComponentAMTreeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.RuleInfo;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public abstract class AbstractAMRulePanel extends JPanel implements TreeSelectionListener {

    protected NamedACLPanel namedACLPanel;
    protected JButton       addButton = null;
    protected JButton       modifyButton = null;
    protected JButton       deleteButton = null;
    protected JPanel        mainPanel;
    /**
     * The rule behind the current selection; new rules become its children. It is null when
     * nothing, or a node without an IMANComponentAMTree user object, is selected.
     */
    protected IMANComponentAMTree selectedRule = null;
    /**
     * Tree node of the selection, used to compute the ancestor chain for the application hooks.
     */
    protected AMRuleTreeNode m_selectedNode = null;
    protected IMANSession   session;
    /**
     * When true, every button stays disabled whatever the selection.
     */
    protected boolean       readOnlyFlag = false;
    protected Registry      r;

    /**
     * Optional application hook; when null the icon is shown and creating and modifying are always
     * allowed.
     */
    protected InterfaceAMApplication interfaceAM = null;

    public AbstractAMRulePanel(IMANSession session) {
        super(new VerticalLayout(5, 5, 5, 5, 5));
        this.session = session;
        r = Registry.getRegistry(this);
    }

    public AbstractAMRulePanel(IMANSession session, InterfaceAMApplication interfaceAM) {
        super(new VerticalLayout(5, 5, 5, 5, 5));
        this.session = session;
        this.interfaceAM = interfaceAM;
        r = Registry.getRegistry(this);
    }

    /**
     * layoutConstraint is the layout constraint for the main panel. The icon and separator appear unless the
     * application declines them.
     */
    protected void initialize(String layoutConstraint) {
        // The ACL, main and button panels are built before anything is added, since the adds below
        // place them in the vertical layout.
        createNamedACLPanel();
        createMainPanel();
        JPanel jpanel = createButtonPanel();
        if (interfaceAM == null || interfaceAM.addAMApplicationIcon()) {
            add("top.nobind.left.center", new JLabel(r.getImageIcon("rule.ICON"), SwingConstants.LEFT));
            add("top.bind", new Separator());
        }
        add(layoutConstraint, mainPanel);
        add("top.bind", namedACLPanel);
        add("bottom.bind", jpanel);
        add("bottom.bind", new Separator());
    }

    protected void createNamedACLPanel() {
        namedACLPanel = new NamedACLPanel(session);
        namedACLPanel.setTableViewportSize(300, 180);
    }

    /**
     * All three buttons start disabled until enableButtons runs for a selection. Each one queues
     * its action as a session operation instead of doing the work inside the click handler.
     */
    protected JPanel createButtonPanel() {
        addButton = new JButton(r.getString("addRule"), r.getImageIcon("addRule.ICON"));
        addButton.setToolTipText(r.getString("addRule.TIP"));
        addButton.setMnemonic(r.getString("addRule.MNEMONIC").charAt(0));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setEnabled(false);
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                AbstractAMRulePanel.this.session.queueOperation(new AbstractAIFOperation(AbstractAMRulePanel.this.r.getString("addRule.MESSAGE")) {

                    public void executeOperation() throws Exception {
                        addRule();
                    }

                });
            }
        });
        modifyButton = new JButton(r.getString("modifyRule"), r.getImageIcon("modifyRule.ICON"));
        modifyButton.setToolTipText(r.getString("modifyRule.TIP"));
        modifyButton.setMnemonic(r.getString("modifyRule.MNEMONIC").charAt(0));
        modifyButton.setMargin(new Insets(0, 0, 0, 0));
        modifyButton.setEnabled(false);
        modifyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                AbstractAMRulePanel.this.session.queueOperation(new AbstractAIFOperation(AbstractAMRulePanel.this.r.getString("modifyRule.MESSAGE")) {

                    public void executeOperation() throws Exception {
                        modifyRule();
                    }

                });
            }
        });
        deleteButton = new JButton(r.getString("deleteRule"), r.getImageIcon("deleteRule.ICON"));
        deleteButton.setToolTipText(r.getString("deleteRule.TIP"));
        deleteButton.setMnemonic(r.getString("deleteRule.MNEMONIC").charAt(0));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                AbstractAMRulePanel.this.session.queueOperation(new AbstractAIFOperation(AbstractAMRulePanel.this.r.getString("deleteRule.MESSAGE")) {

                    public void executeOperation() throws Exception {
                        deleteRule();
                    }

                });
            }
        });
        JPanel jpanel = new JPanel(new ButtonLayout());
        jpanel.add(addButton);
        jpanel.add(modifyButton);
        jpanel.add(deleteButton);
        return jpanel;
    }

    protected abstract void createMainPanel();

    protected abstract String getValue();

    /**
     * New rules are created as children of the selected rule.
     */
    protected IMANComponentAMTree getParentRule()
    {
        return selectedRule;
    }

    /**
     * Returns the last child of the selection so a new rule goes after its existing siblings. It
     * returns null when nothing is selected, the node has no children, or the lookup fails.
     */
    protected IMANComponentAMTree getPreviousRule() {
        if (selectedRule != null) {
            try {
                IMANComponentAMTree[] amrnc_rules = selectedRule.getChildrenNodes();
                if (amrnc_rules != null && amrnc_rules.length > 0)
                    return amrnc_rules[amrnc_rules.length-1];
            }
            catch(IMANException e) {}
        }
        return null;
    }

    protected abstract String getCondition();

    /**
     * If pending ACL edits cannot be saved, nothing is created. The new node uses the current
     * condition, value and ACL, and the panel's selection is not changed here.
     */
    public void addRule() {
        if (!namedACLPanel.saveAccessChanges())
            return;
        try {
            IMANComponentAMTreeType amrtt = (IMANComponentAMTreeType)session.getTypeComponent("AM_tree");
            amrtt.create(getCondition(), getValue(), getParentRule(), getPreviousRule(), namedACLPanel.getCurrentSelectedACL());
        }
        catch(Exception e) {
            MessageBox.post(AbstractAIFDialog.getComponentParentFrame(this), e);
        }
    }

    /**
     * Condition, value and ACL are written together as one new RuleInfo that replaces the rule's
     * stored one.
     */
    public void modifyRule() {
        if (!namedACLPanel.saveAccessChanges())
            return;
        try {
            RuleInfo m_ruleInfo = new RuleInfo(getCondition(), getValue(), namedACLPanel.getCurrentSelectedACL());
            selectedRule.setRuleInfo(m_ruleInfo);
        }
        catch(Exception e) {
            MessageBox.post(AbstractAIFDialog.getComponentParentFrame(this), e);
        }
    }

    /**
     * The selection is cleared even when removal fails, so every button disables and no ACL is
     * shown afterward.
     */
    public void deleteRule() {
        if (!namedACLPanel.saveAccessChanges())
            return;
        try {
            selectedRule.remove();
        }
        catch(Exception e) {
            MessageBox.post(AbstractAIFDialog.getComponentParentFrame(this), r.getString("deleteRule.ERROR"), r.getString("deleteRule"), MessageBox.ERROR);
        }
        m_selectedNode = null;
        setComponent(null);
    }

    /**
     * There are three outcomes. No path clears both node and rule. A non-AMRuleTreeNode clears the
     * node. A node whose user object is not an IMANComponentAMTree keeps the node but clears the
     * rule. In each case enableButtons then disables all actions.
     */
    public void valueChanged(TreeSelectionEvent treeselectionevent)
    {
        AMRuleTree amrt = (AMRuleTree)treeselectionevent.getSource();
        Object amrn = null;

        TreePath treepath = amrt.getSelectionPath();
        if (treepath == null) {
            m_selectedNode = null;
        }
        else {
            DefaultMutableTreeNode amtn = (DefaultMutableTreeNode)treepath.getLastPathComponent();
            if (amtn instanceof AMRuleTreeNode) {
                m_selectedNode = (AMRuleTreeNode)amtn;
                amrn = m_selectedNode.getUserObject();
                if (!(amrn instanceof IMANComponentAMTree))
                    amrn = null;
            }
            else {
                m_selectedNode = null;
            }
        }
        setComponent((IMANComponentAMTree)amrn);
    }

    /**
     * Walks up from the node and collects each ancestor's user object, nearest first. For a node C
     * under B under root A it returns [B, A], and for a root node an empty array. Here it is
     * reached only through enableButtons, which has already checked m_selectedNode.
     */
    protected IMANComponentAMTree[] getAMTreeNodeParents(AMRuleTreeNode amtn) {
        Vector v = new Vector();

        for (DefaultMutableTreeNode amrn = amtn; (amrn = (DefaultMutableTreeNode)amrn.getParent()) != null; v.add(amrn.getUserObject()));
        IMANComponentAMTree amrn_parents[] = new IMANComponentAMTree[v.size()];
        v.toArray(amrn_parents);

        return amrn_parents;
    }

    /**
     * With no application hook, modifying is always allowed.
     */
    protected boolean isModifiable()  {
        if (interfaceAM != null) {
            IMANComponentAMTree[] amrnc_parents = getAMTreeNodeParents(m_selectedNode);
            return interfaceAM.isRuleModifiable(amrnc_parents, selectedRule);
        }
        return true;
    }
    /**
     * The hook also receives the current condition and value, so the add button can depend on what
     * is typed or picked.
     */
    protected boolean enableCreate()  {
        if (interfaceAM != null) {
            IMANComponentAMTree[] amrnc_parents = getAMTreeNodeParents(m_selectedNode);
            return interfaceAM.enableRuleCreate(amrnc_parents, selectedRule, getCondition(), getValue());
        }
        return true;
    }

    /**
     * Runs on every selection, argument or read-only change. Each action is offered only when a
     * node and its rule are selected and the panel is writable.
     */
    protected void enableButtons() {
        if (m_selectedNode != null && selectedRule != null && !readOnlyFlag) {
            addButton.setEnabled(enableCreate());
            modifyButton.setEnabled(isModifiable());
            deleteButton.setEnabled(isDeletable());
        }
        else {
            addButton.setEnabled(false);
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }

    protected abstract boolean isDeletable();

    /**
     * The ACL shown is null, clearing the ACL panel, when there is no rule, the rule has no key,
     * or it has no RuleInfo. Any error is shown as a message.
     */
    public void setComponent(IMANComponentAMTree m_selectedRule) {
        try {
            selectedRule = m_selectedRule;
            enableButtons();
            IMANComponentACL acl = null;

            if ((null != selectedRule) && (null != selectedRule.getKey())) {
                RuleInfo ri = selectedRule.getRuleInfo();
                if (null != ri)
                    acl = ri.getACL();
            }

            namedACLPanel.setCurrentSelectedACL(acl);
        }
        catch(Exception e) {
            MessageBox.post(AbstractAIFDialog.getComponentParentFrame(this), e);
        }
    }

    /**
     * Only a real change of the flag reaches setAsReadOnly, so repeating the same value does
     * nothing.
     */
    public void setReadOnlyFlag(boolean readOnly) {
        if (readOnlyFlag != readOnly) {
            readOnlyFlag = readOnly;
            setAsReadOnly(readOnlyFlag);
        }
    }

    public IMANComponentAMTree getSelectedRule() {
        return selectedRule;
    }

    /**
     * Leaving read-only mode calls setComponent again so the buttons and ACL are recomputed from
     * the current selection instead of staying disabled.
     */
    protected void setAsReadOnly(boolean readOnly) {
        namedACLPanel.setReadWrite(!readOnly);
        if (readOnly)  {
            addButton.setEnabled(false);
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
        else {
            setComponent(selectedRule);
        }
    }
}
