/*
 * Shows the supersedures found for a BOM view revision as a single-selection tree under a root
 * node whose label comes from the registry, and turns selections into calls on the owning
 * application panel. The constructor looks up the session's supersedure type component and then
 * builds the tree. setRootSupersedures loads the supersedures through that type and appends one
 * child node per supersedure, and removeChildren empties the root again. Selecting a BOM change
 * node highlights its adds and cancels and clears supersedure links, while selecting a supersedure
 * node asks the application panel to draw its link.
 */
package com.velnerix.iman.pse.gbc;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.ecmanagement.ECMListSupercedures;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANComponentSupercedure;
import com.velnerix.iman.kernel.IMANComponentSupercedureType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class GBCSuperseduresPanel extends JPanel {

    private Registry registry;
    private IMANSession session;
    /**
     * Stays null when the session has no "Supercedure" type component of the supersedure type, or
     * when the lookup throws; loadAllSupercedures then returns null and setRootSupersedures
     * reports -1.
     */
    private IMANComponentSupercedureType supType;
    private IMANTree supTree = null;
    private IMANTreeNode rootNode = null;
    private DefaultTreeModel supersedureTreeModel = null;
    /**
     * Result of the latest setRootSupersedures call; null when that load failed.
     */
    private Vector loadedSupersedures = null;
    private GBCApplicationPanel panel;

     public GBCSuperseduresPanel(IMANSession session, GBCApplicationPanel panel) {
        this.setLayout(new BorderLayout());
        this.panel = panel;
        registry = Registry.getRegistry(this);
        this.session = session;
        try {
            IMANComponentType compType =  session.getTypeComponent("Supercedure");
            if (compType != null && compType instanceof IMANComponentSupercedureType) {
                supType = (IMANComponentSupercedureType) compType;
            }
        } catch (IMANException imane) {
            imane.printStackTrace();
            MessageBox.post(imane);
        }
        buildUIPanel();
    }

    /**
     * Build User Interface - a tree
     */
    public void buildUIPanel() {
        JPanel panel2 = new JPanel(new BorderLayout());
        String rootName = registry.getString("supTree.ROOT");
        rootNode = new IMANTreeNode(rootName);
        supTree = new IMANTree(rootNode);
        session.addAIFComponentEventListener(supTree);
        supTree.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent evt) {
                // Only the first selected node is read, and single selection mode is set below, so
                // at most one node is selected.
                AIFTreeNode[] tn = supTree.getSelectedNodes();
                if (tn != null && tn.length > 0) {
                    // BOM changes and supersedures lead to different panel actions; any other
                    // node, such as the root, is ignored.
                    if (tn[0].getComponent() instanceof IMANComponentBomChange) {
                        IMANComponentBomChange bc = (IMANComponentBomChange) tn[0].getComponent();
                        panel.getPartsManager().highlightAddCancels(bc);
                        panel.deleteSupLinks();
                    } else if (tn[0].getComponent() instanceof IMANComponentSupercedure) {
                        IMANComponentSupercedure sup = (IMANComponentSupercedure) tn[0].getComponent();
                        panel.createSupLink(sup);
                    }
                }
            }
        });
        supTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        supTree.setCellRenderer(new ECMListSupercedures.SupercedureTreeCellRenderer());

        supersedureTreeModel = (DefaultTreeModel) supTree.getModel();

        // The expansion rule lets a supersedure node be expanded through its "Adds" and "Cancels"
        // relations.
        ExpansionRule rule = new ExpansionRule();
        rule.addRule("Supercedure", "Adds");
        rule.addRule("Supercedure", "Cancels");
        supTree.setExpansionRule(rule);

        JScrollPane treeSP = new JScrollPane();
        treeSP.getViewport().add(supTree);

        panel2.add(treeSP, BorderLayout.CENTER);

        this.add(BorderLayout.CENTER, panel2);
    }

    /**
     * Reset contents of tree to initial state
     */
    public int removeChildren() {
        // The count is read once and index 0 is removed on each pass, because every removal shifts
        // the remaining children down; removing at index i would skip children. Example: with 3
        // children the loop removes the first child three times and returns 3.
        int childCount = supersedureTreeModel.getChildCount(rootNode);
        for (int i = 0; i < childCount; i++) {
            IMANTreeNode node = ((IMANTreeNode) supersedureTreeModel.getChild(rootNode, 0));
            supersedureTreeModel.removeNodeFromParent(node);
        }
        supersedureTreeModel.reload(rootNode);
        return childCount;
    }

    /**
     * Set the initial value, the root supersedure
     */
    public int setRootSupersedures(IMANComponentBOMViewRevision bvr) {
        // Returns -1 when loading failed or found nothing, otherwise the number of supersedures
        // added; existing children are kept, so call removeChildren first to avoid duplicate
        // nodes.
        loadedSupersedures = loadAllSupercedures(bvr);
        if (loadedSupersedures != null && loadedSupersedures.size() > 0) {
            createSupercedureNodes(loadedSupersedures);
            return loadedSupersedures.size();
        } else {
            return -1;
        }
    }

    /**
     * Get the supersedure components loaded for this part
     */
    public Vector getLoadedSupersedures() {
        return loadedSupersedures;
    }

    /**
     * Create the supercedure nodes
     * @param s the supercedures
     */
    private void createSupercedureNodes(Vector s) {
        for (int i = 0; i < s.size(); i++) {
            IMANTreeNode tn = null;
            IMANComponentSupercedure comp = (IMANComponentSupercedure) s.elementAt(i);
            if (comp != null) {
                // Appending at the current child count keeps the nodes in the vector's order; null
                // entries are skipped and leave no gap.
                int index = rootNode.getChildCount();
                tn = new IMANTreeNode(comp);
                supersedureTreeModel.insertNodeInto(tn, rootNode, index);

            }

        }

    }

    /**
     * Copies every supersedure that findAll returns for the revision into a Vector, which is empty
     * if none are found; returns null both when the type is missing and when findAll throws, the
     * latter after showing the error.
     */
    private Vector loadAllSupercedures(IMANComponentBOMViewRevision bvr) {
        IMANComponentSupercedure[] rev_bvr = null;
        Vector vec = new Vector();
        if (supType == null) {
            return null;
        }
        try {
            rev_bvr = supType.findAll(bvr);
            for (int i = 0; i < rev_bvr.length; i++) {
                vec.addElement(rev_bvr[i]);
            }
        } catch (IMANException imane) {
            imane.printStackTrace();
            MessageBox.post(imane);
            return null;
        }
        return vec;

    }

}
