package com.velnerix.iman.classification.common.tree;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * The <em>G4MAutoScrollingJTree</em> class is an extension of a regular
 * JTree, wich adds the functionality of autoscrolling to the tree.
 * You can enable and disable this option with the enableAutoScrolling method.
 */

public class G4MAutoScrollingJTree extends JTree implements Autoscroll
{
	/**
	 * Distance from the border within which autoscrolling is triggered.
	 */
    private int     m_margin = 10;

	/**
	 * information whether this tree uses auto scrolling.
	 */
    private boolean m_autoscrollEnabled = false;


    /**
     * constructor, that builds an empty tree.
     */
    public G4MAutoScrollingJTree()
    {
        // Builds an empty tree with autoscrolling disabled until enableAutoScrolling(true) is
        // called.
        super();
    }

    /**
     * constructor, that builds a treeview with contents from a model.
     * @param treeModel is the model with the information
     */
    public G4MAutoScrollingJTree(DefaultTreeModel treeModel)
    {
        super(treeModel);
    }


    /**
     * activates or deactivates the autoscrolling of the tree.
     * @param enable is set to true if the tree should enable autoscrolling.
     */
    public void enableAutoScrolling (boolean enable)
    {
        m_autoscrollEnabled = enable;
    }
    
    /**
     * initiates the autoscrolling of the tree.
     * @param location is the current scrolling position
     */
    public void autoscroll(Point location)
    {
    	if (m_autoscrollEnabled)
    	{
    		Rectangle availableSpace = getBounds();
    		int row = getClosestRowForLocation(location.x, location.y);

    		// getBounds().y is the tree's offset in its parent and is negative once scrolled, so
    		// the sum is the cursor's y within the visible area. Within m_margin of its top the
    		// tree scrolls up one row; anywhere else in the autoscroll zone it scrolls down one
    		// row.
    		if (location.y + availableSpace.y <= m_margin)
    		{
    			// move upwards
    			row = row < 1 ? 0 : row - 1;
    		}
    		else
    		{
    			// move downwards
    			row = row < getRowCount() - 1 ? row + 1 : row;
    		}
    		scrollRowToVisible(row);
    	}
    }


    /**
     * returns the insets of the current tree space.
     * @return the tree insets.
     */
    public Insets getAutoscrollInsets()
    {
    	if (!m_autoscrollEnabled)
    	{
    		// Zero insets leave no autoscroll zone, so a drag never scrolls while autoscrolling is
    		// disabled.
    		return new Insets(0, 0, 0, 0);
    	}
    	else
    	{
	        Rectangle availableSpace = getBounds();
    	    Rectangle visibleSpace = getParent().getBounds();
        	// The insets are the visible area shrunk by m_margin, in tree coordinates. Example: a
        	// tree 1000 high at y -200, in a parent at y 0 and 300 high, with margin 10, gives top
        	// 0+200+10 = 210 and bottom 1000-300-0-200+10 = 510. The zones are then tree y
        	// 200..210 and 490..500.
        	return new Insets(visibleSpace.y - availableSpace.y + m_margin,
                	visibleSpace.x - availableSpace.x + m_margin,
	               availableSpace.height - visibleSpace.height - visibleSpace.y + availableSpace.y + m_margin,
    	           availableSpace.width - visibleSpace.width - visibleSpace.x + availableSpace.x + m_margin);
    	}
    }

}
