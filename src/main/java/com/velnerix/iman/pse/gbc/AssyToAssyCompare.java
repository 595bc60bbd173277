/*
 * Sorts the results of comparing a new assembly structure with an old one into lists of BOM tree
 * nodes, then flattens them into an array of viewable components, each tagged with a numeric code.
 * The constructor reads a positional compareResults vector and resolves each BOM line to a node in
 * either the new or the old panel's structure table. It also works out which top-level children of
 * the new structure none of the lists claimed. getListParts then walks the stored lists in a fixed
 * order, expanding packed nodes into their appearances where required, and emits codes 0 through
 * 6.
 */
package com.velnerix.iman.pse.gbc;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.BOMTreeTableModel;

import java.util.Iterator;
import java.util.Vector;

public class AssyToAssyCompare implements GBCCompareComponent {
    /**
     * The lists below hold resolved nodes. Fields fed from the new panel and fields fed from the
     * old panel must not be mixed, because the add and cancel nodes are looked up by identity.
     */
    private Vector addNodes = null;
    private Vector extraAdds = null;
    private Vector cancelNodes = null;
    private Vector extraCancels = null;

    private Vector affectedReshapeNodes = null;
    private Vector problemReshapeNodes = null;
    private Vector affectedMoveNodes = null;
    private Vector problemMoveNodes = null;
    private Vector extraAffectedMoves = null;
    private Vector extraProblemMoves = null;
    private Vector commonNodes = null;
    private Vector extraCommons = null;
    private Vector affectedQtyChangeNodes = null;

    /** Creates a new instance of AssyToAssyCompare */
    public AssyToAssyCompare(Vector compareResults, 
                             InterfaceStructurePanel newPanel, 
                             InterfaceStructurePanel oldPanel, 
                             IMANSession session) {
        InterfaceStructurePanel currentPanel = newPanel; 
        Vector nodes;
        
        // Element 0 holds the primary add lines. The local variable is reused below for element 1,
        // the primary cancel lines.
        nodes = (Vector)compareResults.elementAt(0);

        extraAdds = getBLNodes(currentPanel.getStructureTable(), (Vector)compareResults.elementAt(4));
        
        // Cancels, problem moves and problem reshapes are resolved in the old panel's table, while
        // the other lists are resolved in the new panel's table.
        extraCancels = getBLNodes(oldPanel.getStructureTable(), (Vector)compareResults.elementAt(5));
        
        extraCommons = getBLNodes(currentPanel.getStructureTable(), (Vector)compareResults.elementAt(6));
        affectedQtyChangeNodes = getBLNodes(currentPanel.getStructureTable(), (Vector)compareResults.elementAt(2));
        affectedMoveNodes = getBLNodes(currentPanel.getStructureTable(), (Vector)compareResults.elementAt(7));
        problemMoveNodes = getBLNodes(oldPanel.getStructureTable(), (Vector)compareResults.elementAt(8));
        extraAffectedMoves = getBLNodes(currentPanel.getStructureTable(), (Vector)compareResults.elementAt(9));
        extraProblemMoves = getBLNodes(oldPanel.getStructureTable(), (Vector)compareResults.elementAt(10));
        
        affectedReshapeNodes = getBLNodes(currentPanel.getStructureTable(), (Vector)compareResults.elementAt(11));
        problemReshapeNodes = getBLNodes(oldPanel.getStructureTable(), (Vector)compareResults.elementAt(12));

        // Primary adds use getNode rather than unpackAndEnsureNodeExists. Any entry that is not a
        // BOMLineNode, including null, is later skipped by the instanceof check in getListParts.
        addNodes = new Vector();
        //now get the actual BLNode instances.
        if (nodes != null) {
            for (int i=0; i < nodes.size(); i++) {
                BOMLineNode blNode = currentPanel.getStructureTable().getNode((IMANComponentBOMLine)nodes.elementAt(i));
                addNodes.addElement(blNode); 
            }
        }
        cancelNodes = new Vector();
        
        nodes = (Vector)compareResults.elementAt(1);
        if (nodes != null) {
            for (int i=0; i < nodes.size(); i++) {
                BOMLineNode blNode = oldPanel.getStructureTable().getNode((IMANComponentBOMLine)nodes.elementAt(i));
                cancelNodes.addElement(blNode); 
            }
        }
        // Extras are appended after the primaries, so addNodes and cancelNodes hold both kinds.
        // getListParts tells them apart by checking membership in extraAdds and extraCancels.
        if (extraAdds != null) {
            for (int i=0; i < extraAdds.size(); i++) {
                addNodes.addElement(extraAdds.elementAt(i));
            }
        }
        if (extraCancels != null) {
            for (int i=0; i < extraCancels.size(); i++) {
                cancelNodes.addElement(extraCancels.elementAt(i));
            }
        }                
        commonNodes = new Vector();        
        //common nodes are the root's children that no compare result has claimed.
        Iterator iter = getRootNode(currentPanel).childIterator();
        Object child;
        while (iter.hasNext()) {
            child = iter.next();
            if (child instanceof BOMLineNode) {
                // Only lists resolved in the new panel are checked. For example, if the root has
                // children A, B and C, with A in addNodes and B in affectedMoveNodes, then
                // commonNodes ends up as [C].
                if (!affectedQtyChangeNodes.contains(child) && 
                    !affectedMoveNodes.contains(child) && 
                    !addNodes.contains(child) && 
                    !affectedReshapeNodes.contains(child)) {
                    commonNodes.addElement(child);
                }
            }
        }        
    }
    
    /**
     * Each line is unpacked so that a tree node exists for it. A line that throws IMANException is
     * printed and dropped, so the result can be shorter than the input: three lines where the
     * second throws give two nodes. The lines argument must be non-null.
     */
    private Vector getBLNodes(BOMTreeTable treeTable, Vector lines) {
        Vector ret = new Vector(lines.size());
        for (int i=0; i < lines.size(); i++) {
            try {
                ret.addElement(treeTable.unpackAndEnsureNodeExists((IMANComponentBOMLine)lines.elementAt(i)));
            }catch (IMANException me) {
                me.printStackTrace(); 
            }
        }
        return ret;
    }    
    
    /**
     * Returns null when the panel or its structure window is null. If getTopBOMLine throws,
     * rootLine stays null and the model lookup is still made with null.
     */
    private BOMLineNode getRootNode(InterfaceStructurePanel intPan) {
	IMANComponentBOMLine rootLine = null;
	BOMLineNode rootNode = null;
	try {	    
	    if (intPan!=null && intPan.getStructureWindow()!=null) {
		rootLine = intPan.getStructureWindow().getTopBOMLine();
	    } else {
		return null;
	    }
	} catch (IMANException me) {
	    me.printStackTrace();
	}
	rootNode = (BOMLineNode)((BOMTreeTableModel)intPan.getStructureTable().getTreeTableModel()).getNode(rootLine);
	return rootNode;
    }    
    
    /**
     * Entries are added in this order: adds (0), cancels (1), reshapes (4), problem reshapes (5),
     * moves (2), problem moves (3), commons (6) and extra commons (6).
     */
    public GBCViewableComponent []  getListParts() {
        Vector lineVector = new Vector();
        BOMLineNode blNode;
        Iterator iter;
        if (addNodes != null) {
            for (int i=0; i < addNodes.size(); i++) {
            if (addNodes.elementAt(i) instanceof BOMLineNode) {                
                blNode = (BOMLineNode)addNodes.elementAt(i);
                // An extra add is emitted once. A primary add is expanded through
                // packedAppearances, so a primary add that packs three appearances yields three
                // entries with code 0.
                if (extraAdds.contains(blNode)) {
                    lineVector.addElement(new GBCViewableComponent(blNode, 0));    
                } else {
                    iter = blNode.packedAppearances();
                    while (iter.hasNext()) {
                        blNode = (BOMLineNode)iter.next();
                        lineVector.addElement(new GBCViewableComponent(blNode, 0));
                    }                    
                }
            }
            }
        }
        if (cancelNodes != null) {
            for (int i=0; i < cancelNodes.size(); i++) {
             if (cancelNodes.elementAt(i) instanceof BOMLineNode) {               
                blNode = (BOMLineNode)cancelNodes.elementAt(i);
                // Follows the same rule as adds: extra cancels are emitted once, and primary
                // cancels are expanded per appearance with code 1.
                if (extraCancels.contains(blNode)) {
                    lineVector.addElement(new GBCViewableComponent(blNode, 1));    
                } else {
                    iter = blNode.packedAppearances();
                    while (iter.hasNext()) {
                        blNode = (BOMLineNode)iter.next();
                        lineVector.addElement(new GBCViewableComponent(blNode, 1));    
                    }                                
                }
             }
            }            
        }
        // Reshape nodes are always expanded into their packed appearances, whether they are
        // primary or extra. Nodes from the new panel get code 4 and nodes from the old panel get
        // code 5.
        if (affectedReshapeNodes != null) {
            for (int i=0; i < affectedReshapeNodes.size(); i++) {
                if (affectedReshapeNodes.elementAt(i) instanceof BOMLineNode) {
                    iter = ((BOMLineNode)affectedReshapeNodes.elementAt(i)).packedAppearances();
                    while (iter.hasNext()) {
                        blNode = (BOMLineNode)iter.next();
                        lineVector.addElement(new GBCViewableComponent(blNode, 4));                    
                    }
                }
            }
        }      
        if (problemReshapeNodes != null) {
            for (int i=0; i < problemReshapeNodes.size(); i++) {
                if (problemReshapeNodes.elementAt(i) instanceof BOMLineNode) {
                    iter = ((BOMLineNode)problemReshapeNodes.elementAt(i)).packedAppearances();
                    while (iter.hasNext()) {
                        blNode = (BOMLineNode)iter.next();
                        lineVector.addElement(new GBCViewableComponent(blNode, 5));                    
                    }
                }
            }
        }         
         // Primary and extra moves are merged and emitted without expansion and without a type
         // check. Every element is cast directly to BOMLineNode.
         Vector moveNodes = new Vector(affectedMoveNodes);
         moveNodes.addAll(extraAffectedMoves);
         if (moveNodes != null) {
             for (int i=0; i < moveNodes.size(); i++) {
                 blNode = (BOMLineNode)moveNodes.elementAt(i);                   
                 lineVector.addElement(new GBCViewableComponent(blNode, 2));                                     
             }
         }
         // Problem moves from the old panel are merged the same way and get code 3.
         Vector problemMoves = new Vector(problemMoveNodes);
         problemMoves.addAll(extraProblemMoves);
         if (problemMoves != null) {
             for (int i=0; i < problemMoves.size(); i++) {
                 blNode = (BOMLineNode)problemMoves.elementAt(i);                        
                 lineVector.addElement(new GBCViewableComponent(blNode, 3));                                     
             }                            
         }
         if (commonNodes != null) {
             for (int i=0; i < commonNodes.size(); i++) {
                 blNode = (BOMLineNode)commonNodes.elementAt(i);                                 
                 lineVector.addElement(new GBCViewableComponent(blNode, 6));
             }
         }
         if (extraCommons != null) {
             for (int i=0; i < extraCommons.size(); i++) {
                 blNode = (BOMLineNode)extraCommons.elementAt(i);
                 // When an extra common's BOM line has children, every node from jtLines except
                 // the node itself is emitted first, followed by the node. For example, jtLines
                 // [X, self, Y] yields X, Y, then self, all with code 6.
                 if (blNode.getBOMLine().hasChildren()) {
                     iter = blNode.jtLines();
                     while (iter.hasNext()) {
                         BOMLineNode complexBLNode = (BOMLineNode)iter.next();
                         if (!complexBLNode.equals(blNode)) {
                            lineVector.addElement(new GBCViewableComponent(complexBLNode, 6));
                         }
                     }            
                 }
                 lineVector.addElement(new GBCViewableComponent(blNode, 6));
             }
        }
        // The array is sized from lineVector so that toArray fills it in order.
        GBCViewableComponent [] vComps = new GBCViewableComponent[lineVector.size()];
        lineVector.toArray(vComps);
        return vComps;
    }    
}
