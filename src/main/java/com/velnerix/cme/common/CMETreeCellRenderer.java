/*
 * Renders tree cells with the base renderer's icon and then appends incremental change markers to
 * it. The marker icons are loaded into static fields by the first constructor and shared by every
 * instance. Each call to getTreeCellRendererComponent stacks the base icon with at most one
 * add/remove marker and at most one create/delete marker.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeLine;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.CompoundIcon;
import com.velnerix.util.Registry;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;

public class CMETreeCellRenderer extends IMANTreeCellRenderer
{
    private static Registry reg = null;
    protected static Icon isICAddIcon;
    protected static Icon isICRemoveIcon;
    protected static Icon isICAddRemoveIcon;
    protected static Icon isICCreateIcon;
    protected static Icon isICDeleteIcon;
    protected static Icon isICCreateDeleteIcon;

    
    public CMETreeCellRenderer()
    {
    	super();
    	
    	// The null check on the shared registry means only the first instance loads the icons.
    	if (reg == null)
        {
            reg = Registry.getRegistry(this);
            isICAddIcon = reg.getImageIcon("incrementalChangeAdd.ICON");
            isICRemoveIcon = reg.getImageIcon("incrementalChangeRemove.ICON");
            isICAddRemoveIcon = reg.getImageIcon("incrementalChangeAddRemove.ICON");
            isICCreateIcon = reg.getImageIcon("incrementalChangeCreate.ICON");
            isICDeleteIcon = reg.getImageIcon("incrementalChangeDelete.ICON");
            isICCreateDeleteIcon = reg.getImageIcon("incrementalChangeCreateDelete.ICON");
        }
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean bIsSelected, boolean bIsExpanded, boolean bIsLeaf, int row, boolean bHasFocus)
    {
        // Called first so that getIcon below returns the base icon the parent chose for this node.
        super.getTreeCellRendererComponent(tree, value, bIsSelected, bIsExpanded, bIsLeaf, row, bHasFocus);
    	Icon theIcon = null;
        CompoundIcon newIcon = new CompoundIcon();
        // The value must be an AIFTreeNode, or this cast throws.
        AIFTreeNode node = (AIFTreeNode) value;
        IMANComponent component = (IMANComponent) null;

        component = (IMANComponent) node.getComponent();
        
        theIcon = getIcon();
        if(theIcon != null)
        {
            newIcon.add(theIcon);
        }

        if(component != null && node instanceof IMANTreeLine)
        {
            // Both flags set gives the combined icon; otherwise remove is checked before add, and
            // a line with neither flag gets no marker.
            if(((IMANTreeLine) node).showIncrementalChangeAdd() && ((IMANTreeLine) node).showIncrementalChangeRemove())
            	newIcon.add(isICAddRemoveIcon);
            else
               if(((IMANTreeLine) node).showIncrementalChangeRemove())
            	   newIcon.add(isICRemoveIcon);
               else
                   if(((IMANTreeLine) node).showIncrementalChangeAdd())
                	   newIcon.add(isICAddIcon);
            
            // The create/delete pair follows the same rule independently, so a line can show one
            // marker from each pair.
            if(((IMANTreeLine) node).showIncrementalChangeCreate() && ((IMANTreeLine) node).showIncrementalChangeDelete())
        	   newIcon.add(isICCreateDeleteIcon);
            else
               if(((IMANTreeLine) node).showIncrementalChangeDelete())
            	   newIcon.add(isICDeleteIcon);
               else
                   if(((IMANTreeLine) node).showIncrementalChangeCreate())
                	   newIcon.add(isICCreateIcon);

        }
        setIcon(newIcon);
        return this;
    }
}
