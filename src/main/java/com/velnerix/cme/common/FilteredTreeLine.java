package com.velnerix.cme.common;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMLineNode;

import javax.swing.tree.MutableTreeNode;

/** 
 * FilteredTreeLine
 *  
 * The Node must only accept nodes, that have the same occurrence-type than the parent-node.
 * However, this restriction should only apply on children of "drop-items", that means,
 * children of processes or operations. The other elements are accepted without a check,
 * to preserve the "Non-Process/Non-Operation"-Lines.
 */ 

public class FilteredTreeLine extends CMEBOMLineNode {
	
/**
 * The occurrence type for which no line is ever filtered out.
 */
public static final String NoFiltering = "Setup";		

	/**
	 * Compared against each child's bl_occ_type in legitimateOccType.
	 */
	String occType;
	
public FilteredTreeLine(
                        FilteredActiveBOMTreeTableModel model,
                        IMANComponentBOMLine objectLine,
                        String occType) {                            
        super(model, objectLine);
        this.occType = occType;
    }

	/**
	 * Rejected children, and children that are not BOMLineNodes, are dropped silently; no
	 * exception is raised.
	 */
	public void insert(MutableTreeNode newChild, int childIndex)
    {
        if (newChild instanceof BOMLineNode)
        {
            if (legitimateOccType( ((BOMLineNode)newChild).getComponent() ))
            {                
                // child may be inserted
                super.insert(newChild, childIndex);
            }            
        }
    }
    
/**
 * Uses the same rule as insert, so additions and inserts agree.
 */
public boolean okToAdd(IMANComponentBOMLine newChild)
    {
        return legitimateOccType(newChild);
    }
    
	
/**
 * Non-BOM-line components are always rejected. With "Setup" everything passes. Processes,
 * operations and lines without a parent always pass. Direct children of a process or operation
 * pass only when their bl_occ_type equals occType. All other lines pass.
 */
public boolean legitimateOccType(InterfaceAIFComponent newChild)
{
    if (newChild instanceof IMANComponentBOMLine)
    {
        // Must the node be filtered for current selection?
        if (FilteredTreeLine.NoFiltering.equals(occType))
        {
            return true;
        }
        
        // no:  is this a drop-item?
        try
        {
            // get its item and its parent line
            IMANComponentBOMLine cbl =(IMANComponentBOMLine) newChild;
            IMANComponentItem citem =cbl.getItem();
            IMANComponentBOMLine parentCbl = cbl.parent();
                                                                                     
            if ((citem instanceof IMANComponentMEOP)
                || (citem instanceof IMANComponentMEProcess)
                || (parentCbl == null)
                ) // a process/operation or a line without parent is always accepted
            {
                return true;
            }
                                
            // get the item of the parent
            IMANComponentItem item =parentCbl.getItem();
            
            // is this a drop-item?
            if ((item instanceof IMANComponentMEOP)
                || (item instanceof IMANComponentMEProcess)
               )
            {
                // compare the child's occurrence type with the filtered one
                        String occ = ((IMANComponentBOMLine)newChild).getProperty("bl_occ_type");
                        // This is an exact, case-sensitive match.
                        if(occ.equals(occType))
                        {
                            // yes:  allow the child
                            return true;
                        }
                        
                        // no:  the occurrence type does not fit
                        return false;                
            }

            // children of other lines are not filtered
            return true;
        }
        // hmm ... something went wrong
        catch (IMANException e)
        {
                            
            // If the line cannot be read, it is accepted only when no occurrence type is set, that
            // is, null or empty.
            return occType == null || occType.equals("");
        }
    }
    return false;
    }
}
