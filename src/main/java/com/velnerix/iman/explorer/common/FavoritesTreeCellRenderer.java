/*
 * Renders favorites tree cells with an icon picked per node, and underlines the one cell whose
 * node matches a tracked cursor node. getTreeCellRendererComponent sets the icon and works out the
 * cursorIn flag for the cell being rendered, and paint reads that flag straight after to draw the
 * underline. The cursor node and the flag are static, so every renderer instance shares them; a
 * caller sets the node with setCursorInNode and then repaints the tree to move the underline.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FavoritesTreeCellRenderer extends DefaultTreeCellRenderer
{
	/**
	 * Set for each rendered cell in getTreeCellRendererComponent and read by the paint call that
	 * follows it.
	 */
	protected static boolean cursorIn = false;
    protected static AIFTreeNode cursorInNode = null;

    /** Get the TreeCellRenderer component 
     */
    public Component getTreeCellRendererComponent(JTree tree,
                                          Object value,
                                          boolean selected,
                                          boolean expanded,
                                          boolean leaf,
                                          int row,
                                          boolean hasFocus )
    {
        super.getTreeCellRendererComponent( tree, value, selected, expanded,
                                            leaf, row, hasFocus );
        AIFTreeNode ftn = (AIFTreeNode)value;

        Registry reg = Registry.getRegistry( this );
        // Components get the icon for their type; any other node gets the favorites icon on row 0,
        // or an open or closed folder icon depending on whether it is expanded.
        if( ftn.getUserObject() instanceof IMANComponent )
        {
            setIcon( IMANTypeRenderer.getIcon( ftn.getUserObject(), false ) );
        }
        else 
        {
            if( row == 0 )
            {
                setIcon( reg.getImageIcon( "favorite.ICON", 16, 16 ) );
            }
            else if( expanded )
            {
                setIcon( reg.getImageIcon( 
                        "FavoriteFolder.Open.ICON" ) );
            }
            else
            {
                setIcon( reg.getImageIcon( "FavoriteFolder.ICON" ) );
            }
        }
        // Compared by identity, so only the exact node object set through setCursorInNode matches;
        // a null cursor node never marks any cell.
        cursorIn  = ftn == cursorInNode && cursorInNode != null;
        return this;
    }

    public void setCursorInNode( AIFTreeNode t )
    {
        cursorInNode = t;
    }

    /** Paint the cell and underline it when the cursor is in its node
     */
    public void paint( Graphics g )
    {
        super.paint( g );
        
        Icon icon = getIcon();
        Dimension d = getSize();
        if( cursorIn && cursorInNode != null )
        {
            // The underline runs along the bottom pixel row from just past the icon to the cell's
            // right edge, so the icon itself is not underlined.
            g.drawLine( icon.getIconWidth()+1, d.height-1,
                        d.width, d.height-1 );
        }
    }
    
    public AIFTreeNode getCursorInNode()
    {
        return cursorInNode;
    }
}
