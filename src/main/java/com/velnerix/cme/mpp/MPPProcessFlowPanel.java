/*
 * Builds a flow diagram of the process, operation and work-area child lines under one BOM line,
 * with one node per line and links for predecessor relations. loadFlowNodes reads and filters the
 * children and places the nodes: first the lines that carry a stored location, then the rest
 * stacked below the line before them. It then links predecessors and swaps the Swing children on
 * the event thread. processBOMEvents receives events through the listener registered in the
 * constructor on the BOMWindow type, and calls update on the stored context only when an event
 * touches the shown nodes and inUpdate is clear. closePanel removes that listener again.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentIncrementalChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEFlowPanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Point;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class MPPProcessFlowPanel extends AbstractCMEFlowPanel implements BOMEventListener {
    /**
     * Set by each loadFlowNodes call from the root line's bl_bomview_rev relation, and null when
     * that relation gives nothing.
     */
    IMANComponentBOMViewRevision bvr = null;
    
    /**
     * Registers this panel as a BOM event listener on the BOMWindow type component. If that fails,
     * the error is shown in a message box and the panel is still created.
     */
    public MPPProcessFlowPanel(AbstractCMEApplication aApp, String title, IMANComponentBOMWindow bw) {
        super(aApp, title, bw);
        try {
            ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).addBOMEventListener(this);
        } catch (IMANException ime) {
            new MessageBox(ime).setVisible(true);
        }
    }
    
    public void loadFlowNodes(AIFComponentContext contextToUse) {
        
        try {
            // processBOMEvents skips its reload while this flag is set.
            inUpdate = true;
            // The snapshot lets the deferred runnable remove the old node components after
            // flowNodes has been cleared and refilled.
            final Vector tmpFlowNodes = (Vector) flowNodes.clone();
            flowNodes.removeAllElements();
            IMANComponentBOMLine bl = (IMANComponentBOMLine) contextToUse.getComponent();
            
            // we need to check the modifiable status
            bvr = (IMANComponentBOMViewRevision) bl.getRelatedComponent("bl_bomview_rev");
            if (bvr != null) {
                // When the line has no BOM view revision, modifiable keeps the value from the
                // previous load.
                modifiable = bvr.okToModify();
            }
            
            // pass 1: validate the bom lines of root and traverse them down making nodes
            AIFComponentContext[] line_context = bl.getRelated("bl_child_lines");
            int line_validcount = 0;
            // The array is sized for all children, but only the first line_validcount entries are
            // filled.
            IMANComponentBOMLine[] validChildLines = new IMANComponentBOMLine[line_context.length];
            for (int i = 0; i < line_context.length; i++) {
                IMANComponentBOMLine child = (IMANComponentBOMLine) line_context[i].getComponent();
                if (isValidLine(child)) {
                    validChildLines[line_validcount] = child;
                    line_validcount++;
                }
            }
            
            // The minimum width is 30 per node, plus 30 per gap, plus a 60 margin. For 4 valid
            // lines that is 120 + 90 + 60 = 270; with 0 valid lines it is 30.
            if (this.getWidth() < line_validcount * 30 + (line_validcount - 1) * 30 + 60) {
                this.setSize(line_validcount * 30 + (line_validcount - 1) * 30 + 60, this.getHeight());
            }
            // we will do 2 passes to place the nodes
            // on the 1st pass we process only the lines with position attributes
            // on the 2nd pass we process the lines w/o position attributes
            // the lines w/o position attributes are placed below their predecessor.
            boolean flag_2ndpass = false;
            // The first pass creates nodes, at 0,0, only for lines whose locationOf is non-null.
            for (int i = 0; i < line_validcount; i++) {
                bl = validChildLines[i];
                if (MPPProcessFlowNode.locationOf(bl) != null) {
                    MPPProcessFlowNode tmpFlowNode = new MPPProcessFlowNode(this, 0, 0, bl);
                    flowNodes.add(tmpFlowNode);
                } else {
                    flag_2ndpass = true;
                }
            }
            // Each sweep places an unpositioned line only when the line before it in
            // validChildLines has a location; otherwise the sweep sets the flag and the loop
            // repeats.
            while (flag_2ndpass) {
                flag_2ndpass = false;
                for (int i = 0; i < line_validcount; i++) {
                    bl = validChildLines[i];
                    if (MPPProcessFlowNode.locationOf(bl) == null) {
                        // this line does not have location info yet.
                        Point predPt = new Point(30, 0);
                        // The first valid line has no line before it, so it is placed relative to
                        // the point (30, 0).
                        if (i > 0) {
                            predPt = MPPProcessFlowNode.locationOf(validChildLines[i - 1]);
                        }
                        if (predPt == null) {
                            flag_2ndpass = true;
                        } else {
                            Point nextPt = nextClearLocBelow(predPt);
                            // Leaves a 15 pixel gap below the clear spot found under the
                            // predecessor.
                            nextPt.setLocation(nextPt.x, nextPt.y + 15);
                            MPPProcessFlowNode tmpFlowNode = new MPPProcessFlowNode(this, nextPt.x, nextPt.y, bl);
                            flowNodes.add(tmpFlowNode);
                        }
                    }
                }
            }
            // Sizes the panel to the extent of the placed nodes, which replaces the width set from
            // the node count.
            this.setSize(getFlowNodesMaximumX(), getFlowNodesMaximumY());
            
            // pass 2: process predecessors of per node
            for (int i = 0; i < flowNodes.size(); i++) {
                MPPProcessFlowNode flowNode = (MPPProcessFlowNode) flowNodes.elementAt(i);
                bl = flowNode.askBOMLine();
                AIFComponentContext[] preds = bl.getRelated("bl_predecessor_lines");
                for (int j = 0; j < preds.length; j++) {
                    IMANComponentBOMLine predLine = (IMANComponentBOMLine) preds[j].getComponent();
                    // walk thru my flowNodes looking for this pred node!!
                    for (int k = 0; k < flowNodes.size(); k++) {
                        if (predLine == ((MPPProcessFlowNode) flowNodes.elementAt(k)).askBOMLine()) {
                            flowNode.addPredecessorLine((MPPProcessFlowNode) flowNodes.elementAt(k));
                        }
                    }
                }
            }
            // Component changes run on the event dispatch thread. flowNodes is read when the
            // runnable runs, not when it is queued.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    for (int x = 0; x < tmpFlowNodes.size(); x++) {
                        MPPProcessFlowPanel.this.remove((MPPProcessFlowNode) tmpFlowNodes.elementAt(x));
                    }
                    for (int x = 0; x < flowNodes.size(); x++) {
                        MPPProcessFlowNode tmpFlowNode = (MPPProcessFlowNode) flowNodes.elementAt(x);
                        MPPProcessFlowPanel.this.add(tmpFlowNode);
                    }
                    MPPProcessFlowPanel.this.revalidate();
                    MPPProcessFlowPanel.this.repaint();
                }
            });
        } catch (Exception exc) {
            new MessageBox(exc).setVisible(true);
        }
        
    }
    
    public void processBOMEvents(AIFComponentEvent[] toProcess) {
        boolean fullReload = false;
        
        // With no loaded context there is nothing to reload, so all events are ignored.
        if (context == null) return;
        for (int i = 0; i < toProcess.length; i++) {
            if (toProcess[i].getComponent() instanceof IMANComponentBOMLine) {
                IMANComponentBOMLine inLine = (IMANComponentBOMLine) toProcess[i].getComponent();
                
                // first check for delete or hide
                if (toProcess[i] instanceof AIFComponentDeleteEvent
                        || toProcess[i] instanceof BOMEvent.BOMHideEvent) {
                    for (int y = 0; y < flowNodes.size(); y++) {
                        if (inLine == ((MPPProcessFlowNode) flowNodes.elementAt(y)).askBOMLine()) {
                            fullReload = true;
                            break;
                        }
                    }
                    continue;
                }
                
                // An add-child event counts only when the parent is the current root, and it
                // forces a reload when the added child has no node yet. Despite its name, dntHave
                // is true when a node already exists.
                if (toProcess[i] instanceof AIFComponentAddChildEvent
                        && inLine == (IMANComponentBOMLine) context.getComponent()) {
                    boolean dntHave = false;
                    AIFComponentAddChildEvent ace = (AIFComponentAddChildEvent) toProcess[i];
                    for (int y = 0; y < flowNodes.size(); y++) {
                        if (ace.getAddedChild() == ((MPPProcessFlowNode) flowNodes.elementAt(y)).askBOMLine()) {
                            dntHave = true;
                            break;
                        }
                    }
                    if (!dntHave) {
                        fullReload = true;
                        break;
                    }
                } else if (toProcess[i] instanceof BOMEvent.BOMShowEvent) {
                    boolean dntHave = false;
                    for (int y = 0; y < flowNodes.size(); y++) {
                        if (inLine == ((MPPProcessFlowNode) flowNodes.elementAt(y)).askBOMLine()) {
                            dntHave = true;
                            break;
                        }
                    }
                    if (!dntHave) {
                        fullReload = true;
                        break;
                    }
                } else if (toProcess[i] instanceof AIFComponentIncrementalChangeEvent) {
                    boolean have = false;
                    AIFComponentIncrementalChangeEvent iace = (AIFComponentIncrementalChangeEvent) toProcess[i];
                    // Only incremental changes whose changeType is 6 are considered, and they
                    // force a reload only when the line is shown as a node.
                    if (iace.changeType() == 6) {
                        for (int y = 0; y < flowNodes.size(); y++) {
                            if (inLine == ((MPPProcessFlowNode) flowNodes.elementAt(y)).askBOMLine()) {
                                have = true;
                                break;
                            }
                        }
                        if (have) {
                            fullReload = true;
                            break;
                        }
                    }
                }
            }
        }
        
        // A batch triggers at most one update, however many of its events qualify.
        if (fullReload && !inUpdate) {
            update(context);
        }
    }
    
    /**
     * Highlights the node whose line is the selected one and clears the highlight on all other
     * nodes. A selection that is not a BOM line leaves the highlighting unchanged.
     */
    public void updateSelected(IMANComponent selected) {
        
        if (selected instanceof IMANComponentBOMLine) {
            IMANComponentBOMLine bl = (IMANComponentBOMLine) selected;
            for (int i = 0; i < flowNodes.size(); i++) {
                MPPProcessFlowNode mppfn = (MPPProcessFlowNode) flowNodes.elementAt(i);
                if (mppfn.askBOMLine() == bl) {
                    mppfn.setHilited(true);
                    setSelectedNode(mppfn);
                } else {
                    mppfn.setHilited(false);
                }
            }
        }
    }
    
    public void processMainPanelRootChange(AIFComponentContext newRoot) {
        update(newRoot);
    }
    
    public void processMainPanelSelectionChange(AIFComponentContext[] ctxs) {
        // Only the first selection is used, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        update(ctxs[0]);
    }
    
    public void updateOnVisibilityChange(AIFComponentContext root, AIFComponentContext[] selection, boolean visible) {
        if (visible)
            update(root);
    }
    
    public void closePanel() {
        // Unregisters the BOM event listener added in the constructor, then deregisters this panel
        // from the application.
        super.closePanel();
        try {
            ((IMANComponentBOMWindowType) ((IMANSession) theApp.getSession())
            .getTypeComponent("BOMWindow")).removeBOMEventListener(this);
        } catch (IMANException ime) {
            new MessageBox(ime).setVisible(true);
        }
        theApp.deRegisterActivePanel(this);
    }
    
    public InterfaceAIFComponent getSubjectComponent(AIFComponentContext root) {
        return root.getComponent();
    }
    
    /**
     * Returns the application specific custom menu bar elements.
     *
     * @return CustomMenuElement[]
     */
    public CustomMenuElement[] getCustomMenuBarElements() {
        return null;
    }
    
    /**
     * Returns the application specific custom toolbar elements.
     *
     * @return CustomToolBarElement[]
     */
    public CustomToolBarElement[] getCustomToolBarElements() {
        return null;
    }
    
    /**
     * This method returns the target context
     *
     * @return AIFComponentContext[]
     */
    public AIFComponentContext[] getTargetContexts() {
        // A selected node takes precedence over a selected line. With neither selected the method
        // returns null, and if building the context fails, the single array slot stays null.
        AIFComponentContext[] tarCtxs = null;
        if (selectedNode != null) {
            MPPProcessFlowNode node = (MPPProcessFlowNode) selectedNode;
            tarCtxs = new AIFComponentContext[1];
            try {
                // For a node, the context has a null parent, the node's BOM line, and an empty
                // relation name.
                tarCtxs[0] = new AIFComponentContext(null, node.askBOMLine(), "");
            } catch (Exception exc) {
                MessageBox mb = new MessageBox(exc);
                mb.setModal(true);
                mb.setVisible(true);
            }
        } else if (selectedLine != null) {
            tarCtxs = new AIFComponentContext[1];
            try {
                MPPProcessFlowNode startNode = (MPPProcessFlowNode) selectedLine.askStartNode();
                MPPProcessFlowNode endNode = (MPPProcessFlowNode) selectedLine.askEndNode();
                // For a link, the start node's line is the parent and the end node's line is the
                // component, under the PSOccurrence::pred_list relation.
                tarCtxs[0] = new AIFComponentContext(startNode.askBOMLine(), endNode.askBOMLine(), "PSOccurrence::pred_list");
            } catch (Exception exc) {
                MessageBox mb = new MessageBox(exc);
                mb.setModal(true);
                mb.setVisible(true);
            }
        }
        return tarCtxs;
        
    }
    
    /**
     * A line counts as valid only when its item is an ME process, ME operation or ME work area. It
     * is invalid when the item is null or when fetching the item throws.
     */
    private boolean isValidLine(IMANComponentBOMLine aLine) {
        IMANComponentItem item = null;
        try {
            item = aLine.getItem();
        } catch (Exception exc) {
            return false;
        }
        if (item != null) {
            if (item instanceof IMANComponentMEProcess
                    || item instanceof IMANComponentMEOP
                    || item instanceof IMANComponentMEWorkarea) {
                return true;
            }
        }
        return false;
    }
    
}
