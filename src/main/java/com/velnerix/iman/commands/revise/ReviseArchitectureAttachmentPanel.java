/*
 * Provides a wizard step where the user sets how each object in a deep-copy tree is copied, built
 * on a DeepCopyPanel that is fed the dialog's paste targets. initPanel lays out an info label
 * above that panel. loadDeepCopyTree fills the panel's tree in a queued session operation, using
 * the item id, name and revision currently entered on revisePanel. getToTreeResult then walks the
 * loaded tree and turns each node that has a copy type into a DeepCopyInfo. The constructor needs
 * revisePanel.dialog to already hold its paste targets.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.deepcopy.DeepCopyPanel;
import com.velnerix.iman.common.deepcopy.DeepCopyTree;
import com.velnerix.iman.common.deepcopy.DeepCopyTreeNode;
import com.velnerix.iman.kernel.DeepCopyInfo;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ReviseArchitectureAttachmentPanel extends AbstractControlWizardStepPanel
{
    public Frame           parentFrame;
    public IMANSession     session;

    public ReviseArchitecturePanel    revisePanel;

    public JLabel          infoLabel;

    /**
     * Copied from revisePanel.dialog in initPanel, so it holds whatever targets the dialog had
     * when this panel was built.
     */
    public InterfaceAIFComponent[]    pasteTargets = null;

    public DeepCopyPanel   deepCopyPanel;
    /**
     * Stays null until the first load succeeds, and while it is null getToTreeResult returns null.
     */
    public DeepCopyTree    destinationTree = null;

    /**
     * Together with currentName, records the name and revision of the last load that completed, so
     * loadDeepCopyTree can skip an unchanged reload.
     */
    public String          currentRev = "";
    public String          currentName = "";

    public ReviseArchitectureAttachmentPanel(Frame frame, IMANSession session, ReviseArchitecturePanel revisePanel) {
        super(revisePanel);
        this.parentFrame = frame;
        this.session = session;
        this.revisePanel = revisePanel;

        // Must run after revisePanel is assigned, because initPanel reads revisePanel.dialog.
        initPanel();
    }

    public void initPanel() {
        String labelText;
        ImageIcon ico;

        pasteTargets = revisePanel.dialog.pasteTargets;

        Registry registry = Registry.getRegistry(this);

        labelText = registry.getString("attachmentInfo.LABEL");
        ico = registry.getImageIcon("info.ICON");
        infoLabel = new JLabel(labelText, ico, SwingConstants.LEFT);
        infoLabel.setForeground(Color.blue);

        // The tree shown here is built from the same targets the dialog revises.
        deepCopyPanel = new DeepCopyPanel(parentFrame, pasteTargets, 2);
        
        setLayout(new VerticalLayout());
        add("top.bind.left.top", infoLabel);
        add("top.bin", new Separator());
        add("unbound.bind", deepCopyPanel);
    }
    
    public void loadDeepCopyTree() {
        // Returns early when both name and revision match the last completed load, so coming back
        // to this step without edits keeps the existing tree and the copy types already set in it.
        if (currentName.equals(revisePanel.getItemName())
            && currentRev.equals(revisePanel.getItemRev())) {
            return;
        }
        Registry registry = Registry.getRegistry(this);
        
        // The load is queued on the session rather than run here, so this method returns before
        // the tree is filled.
        session.queueOperation(new AbstractAIFOperation(
                                           registry.getString("loadingTree.MSG")) {
            
            public void executeOperation() {
                deepCopyPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                deepCopyPanel.setIstoTreeLoaded(false);

                // These are set only after the load completes, so a later call with the same
                // name and revision reloads if this load did not complete.
                String loadName = revisePanel.getItemName();
                String loadRev = revisePanel.getItemRev();

                try {
                    if (Debug.isOn("NewItem")) {
                        System.out.println("ReviseArchitectureAttachmentPanel::loadDeepCopyTree() - load to tree");
                    }

                    // If loadtoTree throws, destinationTree, currentName and currentRev all keep
                    // their earlier values.
                    destinationTree = deepCopyPanel.loadtoTree(revisePanel.getItemId(),
                                                    loadName, 
                                                    loadRev);

                    currentName = loadName;
                    currentRev = loadRev;
                } finally {
                    // Runs even when the load throws, so the panel never keeps the wait cursor
                    // after a failed load.
                    deepCopyPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    deepCopyPanel.revalidate();
                    deepCopyPanel.repaint();
                }
            }
        });
    }
    
    /**
     * Returns null, never an empty array, when no tree is loaded or no node qualifies. Entries
     * follow the depth-first order of the recursive walk.
     */
    public DeepCopyInfo[] getToTreeResult() {
        if (destinationTree == null) {
            return null;
        } else {
            ArrayList nodeList = new ArrayList();

            getToTreeResult((DeepCopyTreeNode)destinationTree.getModel().getRoot(), 
                            nodeList);
            
            int nodeNum = nodeList.size();
            if (nodeNum == 0) {
                return null;
            }

            DeepCopyInfo[] toTreeResult = new DeepCopyInfo[nodeNum];
            DeepCopyTreeNode tmpNode;
            
            IMANComponent comp = null;
            IMANComponent objComp = null;
            String newName = null;
            Object parentName = null;

            for (int i = 0; i < nodeNum; i++) {
                tmpNode = (DeepCopyTreeNode)nodeList.get(i);
                
                // Copy types are matched case-insensitively. copy_as_object puts the component in
                // the first argument, copy_as_reference passes neither, and any other type goes in
                // the second argument; besides these two, the walk only collects no_copy.
                if (tmpNode.getCopyType().equalsIgnoreCase("copy_as_object")) {
                    comp = tmpNode.getComponent();
                    objComp = null;
                } else if (tmpNode.getCopyType().equalsIgnoreCase("copy_as_reference")) {
                    comp = null;
                    objComp = null;
                } else {
                    comp = null;
                    objComp = tmpNode.getComponent();
                }
                newName = tmpNode.toString();
                // The same context-of-context value that the walk compares with relation names
                // such as IMAN_master_form.
                parentName = tmpNode.getContext().getContext();

                toTreeResult[i] = new DeepCopyInfo(comp, objComp, newName, parentName);
            }
            return toTreeResult;
        }
    }

    /**
     * Depth-first walk that collects only nodes whose copy type is no_copy, copy_as_reference or
     * copy_as_object, and also searches their children. Nodes without a component, pseudo folders
     * with an empty copy type, nodes under the master form, BOM view or structure revision
     * relations, and item revisions with an empty copy type are searched but not collected.
     * Because the relation test comes before the copy-type test, a master-form node marked
     * copy_as_object is never collected. A node with any other copy type is skipped together with
     * its subtree.
     */
    public void getToTreeResult(DeepCopyTreeNode pNode, ArrayList nodeList) {
        int nodeNum = pNode.getChildCount();
        try {
            DeepCopyTreeNode tmpNode;

            IMANComponent comp = null;

            for (int i = 0; i < nodeNum; i++) {
                tmpNode = (DeepCopyTreeNode)pNode.getChildAt(i);
                if (tmpNode == null) {
                    continue;
                }
                comp = tmpNode.getComponent();
                if (comp == null) {
                    if (tmpNode.getChildCount() > 0) {
                        getToTreeResult(tmpNode, nodeList);
                    }
                    continue;
                }

                // If it is not the target nodes,then skip the node.
                if (comp != null && tmpNode != null) {
                    if (comp.isTypeOf("PseudoFolder")
                         && tmpNode.getCopyType().equalsIgnoreCase("")) {
                        if (tmpNode.getChildCount() > 0) {
                            getToTreeResult(tmpNode, nodeList);
                        }
                        continue;
                    } else if (tmpNode.getContext().getContext().toString().equals("IMAN_master_form")
                                || tmpNode.getContext().getContext().toString().equals("IMAN_master_form_rev")
                                || tmpNode.getContext().getContext().toString().equals("bom_view_tags")
                                || tmpNode.getContext().getContext().toString().equals("structure_revisions")) {
                        if (tmpNode.getChildCount() > 0) {
                            getToTreeResult(tmpNode, nodeList);
                        }

                        continue;
                    } else if (tmpNode != null 
                          && comp.getIMANClass().toString().equals("ItemRevision")
                          && tmpNode.getCopyType().equalsIgnoreCase("")) {
                        if (tmpNode.getChildCount() > 0) {
                            getToTreeResult(tmpNode, nodeList);
                        }
                        continue;
                    } else if (tmpNode.getCopyType().equalsIgnoreCase("no_copy")
                                || tmpNode.getCopyType().equalsIgnoreCase("copy_as_reference")
                                || tmpNode.getCopyType().equalsIgnoreCase("copy_as_object")) {
                        nodeList.add(tmpNode);
                        if (tmpNode.getChildCount() > 0) {
                            getToTreeResult(tmpNode, nodeList);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (Debug.isOn("NewItem")) {
                e.printStackTrace();
            }
            MessageBox.post(parentFrame, e);
        }
    }

    // Overrides javax.swing.JComponent.addNotify() for this class to finish
    // initialization.
    public void addNotify() {
        super.addNotify();        

        // Runs each time addNotify is invoked, so the back, next and home buttons are re-enabled
        // every time the panel is shown.
        setButtons();
    }

    /**
     * Sets the enabled state of the back, next, and home button in the control
     * wizard panel to <code>true</code>.
     */
    public void setButtons() {
        controlWizardPanel.getBackButton().setEnabled(true);
        controlWizardPanel.getNextButton().setEnabled(true);
        controlWizardPanel.getHomeButton().setEnabled(true);
    }

    public boolean isPerformable() {
        return true;
    }

    public boolean isRequired() {
        return false;
    }

    public void setPanelDisplay(boolean display) {
    }

    public String getControlName() {
        // Both the step name and its tooltip come from this class's registry, so they can change
        // without touching the code.
        return Registry.getRegistry(this).getString("attachmentStep.NAME");
    }
    
    public String getToolTip() {
        return Registry.getRegistry(this).getString("attachmentStep.TOOLTIP");
    }
}
