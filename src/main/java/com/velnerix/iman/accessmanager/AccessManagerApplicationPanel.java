/*
 * Lays out the Access Manager window as a horizontal split pane with the rule tree in a scroll
 * pane on the left and the rule detail panel on the right. The tree is built with the rule panel
 * and, when the application implements it, the InterfaceAMRuleTree callback; the rule panel gets
 * the InterfaceAMApplication callback. The panel listens for AMTreeModifiedEvents to star the
 * header title and holds a read-only flag derived from DBA privilege. On refresh or close it
 * detaches the rule panel from the tree's selection events and saves the tree's expansion status.
 */
package com.velnerix.iman.accessmanager;

import com.velnerix.aif.AIFUIApplicationHeader;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.common.amrule.AMRuleTree;
import com.velnerix.iman.common.amrule.InterfaceAMRuleTree;
import com.velnerix.iman.kernel.IMANComponentAMTree;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.SplitPane;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class AccessManagerApplicationPanel extends JPanel implements AMTreeModifiedListener, InterfaceSignalOnClose {
    private AbstractIMANAdminApplication application;
    private SplitPane mainSplitPane;
    private JScrollPane ruleTreeScrollPane;
    private AMRuleTree ruleTree;
    private AMRulePanel rulePanel;
    /**
     * Inverse of the DBA privilege; set in initializeDisplay and updated through setReadOnlyFlag.
     */
    private boolean readOnlyFlag;

    public AccessManagerApplicationPanel(AbstractIMANAdminApplication application) throws IMANException {
        super(true);
        this.application = application;
        setLayout(new BorderLayout());

        mainSplitPane = new SplitPane(SplitPane.HORIZONTAL);

        IMANSession session = (IMANSession) this.application.getSession();
        // A null callback is passed when the application does not implement the interface.
        rulePanel = new AMRulePanel(session, this.application instanceof InterfaceAMApplication ? (InterfaceAMApplication)this.application : null);
        ruleTree = new AMRuleTree(session, rulePanel, this.application instanceof InterfaceAMRuleTree ? (InterfaceAMRuleTree)this.application : null);
        ruleTreeScrollPane = new JScrollPane(ruleTree);

        mainSplitPane.setLeftComponent(ruleTreeScrollPane);
        mainSplitPane.setRightComponent(rulePanel);
        add("Center", mainSplitPane);

        // Only an InterfaceAMApplication can deliver tree-modified events, so registration is
        // skipped otherwise; closeSignaled removes it under the same test.
        if (this.application instanceof InterfaceAMApplication) {
            ((InterfaceAMApplication)this.application).addAMTreeModifiedListener(this);
        }
    }

    /**
      * Places the divider of the main split pane at 30% and sets the read-only
      * state from the DBA privilege.
      */
    public void initializeDisplay() {
        mainSplitPane.setDividerLocation(.3);
        // Called from AccessManagerApplication.initializeDisplay; later privilege changes arrive
        // through setReadOnlyFlag.
        readOnlyFlag = ! application.isDBAPrivileged();
        rulePanel.setReadOnlyFlag(readOnlyFlag);
    }

    public void setReadOnlyFlag(boolean readOnlyFlag) {
        // Unchanged values are ignored, so the rule panel is only updated on a real switch.
        if (this.readOnlyFlag != readOnlyFlag) {
            this.readOnlyFlag = readOnlyFlag;
            rulePanel.setReadOnlyFlag(this.readOnlyFlag);            
        }
    }

    /**
      * Returns the contexts selected in the rule tree.
      */
    public AIFComponentContext[] getTargetContexts() {
        return ruleTree.getSelectedContexts();
    }
    
    public void expandBelow() {
        ruleTree.expandBelow();
    }
    
    /**
     * Refresh the accessmanager tree application
     */    
    public void refresh() {
        // Remove selection listener from rulePanel
        ruleTree.removeTreeSelectionListener(rulePanel);

        // The viewport is taken before the tree is replaced so the new tree can be put into the
        // same scroll pane.
        JViewport viewport = ruleTreeScrollPane.getViewport();

        // Save current tree expansion status
        IMANSession session = (IMANSession) application.getSession();
        // Expansion status is saved from the old tree before the replacement is built with the
        // same rule panel and callback as in the constructor; afterwards ruleTree refers to the
        // new tree, so getTargetContexts, expandBelow and loadTree act on it.
        ruleTree.saveExpandingStatus();

        // Create a new tree
        ruleTree = new AMRuleTree(session, rulePanel, application instanceof InterfaceAMRuleTree ? (InterfaceAMRuleTree) application : null);

        // Show the new tree in the scroll pane
        viewport.setView(ruleTree);
    }
    
    /**
     * Called on close: detaches the rule panel from the tree, drops the tree-modified registration
     * made in the constructor and saves the expansion status.
     */
    public void closeSignaled() {
        // Remove the selection listener from the rulePanel.
        ruleTree.removeTreeSelectionListener(rulePanel);
        
        if (application instanceof InterfaceAMApplication) {
            ((InterfaceAMApplication)application).removeAMTreeModifiedListener(this);
        }

        // Save the expanding status of the rule tree.
        ruleTree.saveExpandingStatus();
    }
    
    public void treeModified(AMTreeModifiedEvent evt) {
        // The title gets an asterisk while the tree has unsaved changes and loses it on an
        // unmodified event; nothing changes when the application declines a header.
        if ((application instanceof InterfaceAMApplication) && ((InterfaceAMApplication)application).addAMApplicationHeader()) {
            AIFUIApplicationHeader header = application.getApplicationHeader();
            
            if (evt.isTreeModified()) {
                header.setName(application.getTitle() + "*");
            } else {
                header.setName(application.getTitle());
            }
        }
    }

/**
     * Loads the given tree into the rule tree panel.
     */    
    public void loadTree(IMANComponentAMTree tree)
    {
        // Delegates to the current rule tree, which after a refresh is the newly built one.
        ruleTree.loadTree(tree);
    }
}
