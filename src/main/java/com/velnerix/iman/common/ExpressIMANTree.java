/*
 * Shows a tooltip for the tree node under the mouse pointer, not one for the whole tree. The
 * constructor only passes its options on to IMANTree.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.Registry;

import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

public class ExpressIMANTree extends IMANTree

{
    private Registry r;
    public ExpressIMANTree(AbstractAIFSession session,
                           boolean hasCheckBoxes,
                           boolean hasAddIMANApplIcon)
    {
        super(session,hasCheckBoxes,hasAddIMANApplIcon);          
    }

 public String getToolTipText(MouseEvent event) 
    {
        IMANTree tree = (IMANTree)event.getSource();
        // A point over no row gives a null path, so null is returned and no tooltip shows.
        // Otherwise the last path component is cast to IMANTreeNode, so every node must be of that
        // type.
        TreePath treepath = tree.getPathForLocation(event.getX(), event.getY());
        if(treepath != null)
        {
           IMANTreeNode imantreenode=((IMANTreeNode) treepath.getLastPathComponent());
         
                return imantreenode.getToolTipText();
           
        } 
        else 
        {
            return null;
        }
    } 
   
}
