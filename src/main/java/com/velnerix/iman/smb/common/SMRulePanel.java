/*
 * Shows the rules of the structure map item revision selected in a tree as a single-selection
 * list, with buttons that remove the selected rule or every rule through the node's
 * SMBTreeNodeInfo. A tree selection rebuilds the list and sets currentNodeInfo. A list selection
 * enables the buttons and sends the chosen SMRule to the Rule Details viewer when that tab is
 * active. Node state change events call refreshList, which refills the list while its selection
 * listeners are detached so the refill does not re-enter valueChanged. The removal methods never
 * touch the list model; redrawing it is left to handleNodeStateChange.
 */
package com.velnerix.iman.smb.common;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevision;
import com.velnerix.iman.smb.SMBApplicationPanel;
import com.velnerix.iman.smb.dataPanel.SMRuleViewer;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class SMRulePanel extends JPanel implements TreeSelectionListener, ListSelectionListener,
        NodeStateChangeEventListener {

    private AbstractIMANApplication theApp;
    private Registry registry;
    /**
     * Client data of the tree node whose rules are listed; null after a deselection or when the
     * selected node is not a structure map item revision, and then removeAllSMRules does nothing.
     */
    private SMBTreeNodeInfo currentNodeInfo;
    /**
     * Holds SMRule objects, or one String message row when the map is invalid, so every reader
     * tests instanceof SMRule before casting.
     */
    private DefaultListModel listModel;
    private JList ruleList;
    private JScrollPane listScrollPane;
    private JPanel buttonPanel;
    JButton removeButton;
    JButton removeAllButton;
    JPanel basePanel;

    public SMRulePanel(AbstractIMANApplication theApp) {
        super(new BorderLayout());
        this.theApp = theApp;
        registry = theApp.getRegistry();
        initializePanel();
    }

    private void initializePanel() {
        listModel = new DefaultListModel();
        ruleList = new JList(listModel);
        // Single selection means getSelectedValue names exactly the one rule that
        // removeSelectedSMRule removes.
        ruleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        listScrollPane = new JScrollPane(ruleList);
        listScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        listScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // The panel listens to its own list; refreshList detaches and reattaches this listener
        // along with any others.
        ruleList.addListSelectionListener(this);

        removeButton = new JButton(registry.getImageIcon("RemoveSMRuleAction.ICON"));
        removeButton.setToolTipText(registry.getString("removeSMRule.TOOLTIP"));
        removeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    removeSelectedSMRule();
                }
            });
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        // Both buttons stay disabled until a row is selected in valueChanged or refreshList finds
        // rule rows.
        removeButton.setEnabled(false);

        removeAllButton = new JButton(registry.getImageIcon("RemoveAllSMRuleAction.ICON"));
        removeAllButton.setToolTipText(registry.getString("removeAllSMRule.TOOLTIP"));
        removeAllButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    removeAllSMRules();
                }
            });
        removeAllButton.setMargin(new Insets(0, 0, 0, 0));
        removeAllButton.setEnabled(false);
        buttonPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
        buttonPanel.add("right.nobind.center.right", removeButton);
        buttonPanel.add("right.nobind.center.right", removeAllButton);

        basePanel = new JPanel(new VerticalLayout(2, 0, 0, 0, 0));

        basePanel.add("bottom.bind.center.center", buttonPanel);

        basePanel.add("unbound", listScrollPane);
        this.add(basePanel, BorderLayout.CENTER);
    }

    public void removeAllSMRules() {
        if (currentNodeInfo == null) {
            return;
        }
        currentNodeInfo.removeAllRules();
    }

    public void removeSelectedSMRule() {
        Object selectedRule = getSelected();
        // With no selected row the user gets an error box and nothing is removed.
        if (selectedRule == null) {
            MessageBox.post(theApp.getDesktop(),
                    theApp.getRegistry().getString("NoRuleSelectedToRemove.ERROR"), theApp.getRegistry()
                            .getString("NoRuleSelectedToRemove.ERRORTITLE"), MessageBox.ERROR);
            return;
        }
        // The message row is a String, so pressing remove while it is selected does nothing.
        if (selectedRule instanceof SMRule) {
            currentNodeInfo.removeRule((SMRule) ruleList.getSelectedValue());
        }
    }

    public void valueChanged(TreeSelectionEvent e) {
        // Reset before the checks so that a deselection or another kind of node leaves an empty
        // list and no current node.
        listModel.clear();
        currentNodeInfo = null;

        IMANTree tree = (IMANTree) e.getSource();
        AIFTreeNode node = tree.getSelectedNode();
        // The rebuilt list has no selection, so neither button may act yet.
        removeButton.setEnabled(false);
        removeAllButton.setEnabled(false);
        if (node == null) {
            return;
        }
        if (!(node.getComponent() instanceof IMANComponentStructureMapItemRevision)) {
            return;
        }

        // Client data of structure map nodes is cast to SMBTreeNodeInfo; removal and refresh then
        // work on this object.
        currentNodeInfo = (SMBTreeNodeInfo) node.getClientData();

        // An invalid map shows one message row instead of rules; a null rules list leaves the list
        // empty.
        if (currentNodeInfo.isValid()) {
            List rules = currentNodeInfo.getRules();
            if (rules != null) {
                Iterator itr = rules.iterator();
                while (itr.hasNext()) {
                    listModel.addElement(itr.next());
                }
            }
        } else {
            listModel.addElement("Invalid/Unvalidate Structure Map");
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // Fetched before the null check; the active tab may be any sub-panel type, so it is tested
        // before use.
        AbstractDataPanelSubPanel ruleDetails = ((SMBApplicationPanel) theApp.getApplicationPanel()).getDataPanel()
                .getActiveDataSubPanel();
        JList list = (JList) e.getSource();
        // Null when the selection is cleared, for example by clearSelection in
        // handleNodeStateChange.
        if (list.getSelectedValue() == null) {
            removeButton.setEnabled(false);
            removeAllButton.setEnabled(false);

            return;
        }
        // Enabled for any selected row, including the message row.
        removeButton.setEnabled(true);
        removeAllButton.setEnabled(true);
        // Selecting the message row re-reads the tree's current node; if that node now has a file,
        // refreshList replaces the message with its rules.
        if (!(list.getSelectedValue() instanceof SMRule)) {
            populateListFromFile();
        } else {
            // The preview changes only while the Rule Details tab is active.
            if (ruleDetails instanceof SMRuleViewer) {
                ((SMRuleViewer) ruleDetails).updatePanelPreview((SMRule) list.getSelectedValue());
            }
        }
    }

    public Object getSelected() {
        return ruleList.getSelectedValue();
    }

    /**
     * Reloads the rule list from the node selected in the structure map tree,
     * if that node has a file.
     */
    public void populateListFromFile() {
        // Reads the selection from the application's tree, not from currentNodeInfo.
        SMBApplicationPanel appPanel = (SMBApplicationPanel) theApp.getApplicationPanel();
        IMANTree tree = appPanel.getSMIRPanel().getTree();
        Object clientData = tree.getSelectedNode().getClientData();
        if (clientData != null) {
            SMBTreeNodeInfo nodInf = (SMBTreeNodeInfo) clientData;
            File file = null;
            // An exception from getFile is printed and leaves file null, so no refresh happens.
            try {
                file = nodInf.getFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (file != null) {
                refreshList(nodInf);
            }
        }
    }

    /**
     * Refills the list from the given node, keeping the selected index
     * without notifying the selection listeners.
     */
    private void refreshList(SMBTreeNodeInfo nodInf) {
        // Saved before clear, because clearing the model drops the selection.
        int index = ruleList.getSelectedIndex();
        // Every listener is detached, including ones added through addListSelectionListener, so
        // clear and setSelectedIndex fire no selection events.
        ListSelectionListener[] selListeners = ruleList.getListSelectionListeners();
        for (int index1 = 0; index1 < selListeners.length; index1++) {
            ruleList.removeListSelectionListener(selListeners[index1]);
        }
        listModel.clear();
        if (nodInf.isValid()) {
            List rules = nodInf.getRules();
            if (rules != null) {
                Iterator itr = rules.iterator();
                while (itr.hasNext()) {
                    listModel.addElement(itr.next());
                }
            }
            // An index of -1 means no row was selected, so no row is reselected and the preview is
            // left alone.
            if (index != -1) {
                // Example: with row 3 selected and only 3 rules left (rows 0 to 2), the size check
                // fails and the preview is cleared with null.
                if (listModel.size() > index) {
                    ruleList.setSelectedIndex(index);
                    // Passing true scrolls the reselected row into view.
                    ruleList.setSelectedValue(listModel.getElementAt(index), true);
                    // The preview is updated by hand here because the listeners that would do it
                    // are detached.
                    AbstractDataPanelSubPanel ruleDetails = ((SMBApplicationPanel) theApp.getApplicationPanel())
                            .getDataPanel().getActiveDataSubPanel();
                    if (ruleDetails instanceof SMRuleViewer) {
                        if (ruleList.getSelectedValue() != null && ruleList.getSelectedValue() instanceof SMRule)
                            ((SMRuleViewer) ruleDetails).updatePanelPreview((SMRule) ruleList.getSelectedValue());
                    }
                } else {
                    AbstractDataPanelSubPanel ruleDetails = ((SMBApplicationPanel) theApp.getApplicationPanel())
                            .getDataPanel().getActiveDataSubPanel();
                    if (ruleDetails instanceof SMRuleViewer) {
                        ((SMRuleViewer) ruleDetails).updatePanelPreview(null);
                    }
                }
            }
        } else {
            listModel.addElement("Invalid/Unvalidate Structure Map");
        }
        // Reattached in their original order once the model is stable.
        for (int index1 = 0; index1 < selListeners.length; index1++) {
            ruleList.addListSelectionListener(selListeners[index1]);
        }
        ruleList.revalidate();
        ruleList.repaint();
        
        // The buttons follow the kind of the first row: enabled for rules, disabled for the
        // message row; an empty list leaves them unchanged.
        if (listModel != null && !listModel.isEmpty()) {
            if (listModel.getElementAt(0) instanceof SMRule) {
                removeButton.setEnabled(true);
                removeAllButton.setEnabled(true);
            } else {
                removeButton.setEnabled(false);
                removeAllButton.setEnabled(false);
            }
        }
    }

    /**
     * Each of the five handled states refills the list from the event's source node.
     */
    public void handleNodeStateChange(NodeStateChangeEvent nodStCngevt) {
        if (nodStCngevt.getState().equals(NodeStateChangeEvent.FILE_DOWNLOAD)) {
            refreshList((SMBTreeNodeInfo) nodStCngevt.getSource());
        }
        if (nodStCngevt.getState().equals(NodeStateChangeEvent.RULES_ADDED)) {
            refreshList((SMBTreeNodeInfo) nodStCngevt.getSource());
        }
        if (nodStCngevt.getState().equals(NodeStateChangeEvent.RULES_REMOVED)) {
            refreshList((SMBTreeNodeInfo) nodStCngevt.getSource());
            // Runs after the listeners are back, so valueChanged sees no selection; both buttons
            // are disabled.
            ruleList.clearSelection();
            removeButton.setEnabled(false);
            removeAllButton.setEnabled(false);
        }
        if (nodStCngevt.getState().equals(NodeStateChangeEvent.COMPONENET_CHANGE)) {
            refreshList((SMBTreeNodeInfo) nodStCngevt.getSource());
        }
        if (nodStCngevt.getState().equals(NodeStateChangeEvent.VALIDATED)) {
            refreshList((SMBTreeNodeInfo) nodStCngevt.getSource());
        }

    }

    /**
     * Listeners added here are also detached and restored around each refreshList.
     */
    public void addListSelectionListener(ListSelectionListener listSeListener) {
        ruleList.addListSelectionListener(listSeListener);
    }

    public void removeListSelectionListener(ListSelectionListener listSeListener) {
        ruleList.removeListSelectionListener(listSeListener);
    }
}
