/*
 * A BOM tree table whose model creates CAEBOMLineNode rows and whose row background is chosen in
 * layers. Selected rows use the selection color map. Unselected rows use the node's comparison
 * color while comparing on the product panel, and otherwise the property color map. When that
 * property color is the table's own background, a fallback keyed by alternates or precision is
 * used. Any null result or exception falls back to the base class.
 */
package com.velnerix.iman.caese.mainPanels;

import com.velnerix.iman.caese.CAESEAppMenuBar;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.iman.pse.treetable.TreeTableNode;

import java.awt.Color;

import javax.swing.JCheckBoxMenuItem;

public class CAEBOMTreeTable extends BOMTreeTable
{
	
	
	/**
	 * Constructor
	 * @param session the IMANSession creating the BOMTreeTable.
	 */
	public CAEBOMTreeTable(IMANSession session)
	{
		super(session);
	}
	
	
	/**
	 * Create and set a new BOMTreeTableModel
	 */
	protected BOMTreeTableModel createModel()
	{
		// The nodes of this model are CAEBOMLineNode, so they can hold the comparison color that
		// getBackground reads.
		return new CAEBOMTreeTableModel();
	}

    public Color getBackground(TreeTableNode node, boolean isSelected)
    {
        Color foreground = null;
        if (node instanceof BOMLineNode)
        {
            try
            {
                BOMLineNode boLineNode = (BOMLineNode) node;
                if (isSelected)
                {
                    /*
                     * Get the property on the bom line that may correspond to
                     * the user defined bomview property.
                     */
                   
                    if (super.bgColoursWhenSelected != null)
                    {
                        // The selected row's color is looked up by the value of its selection
                        // property; a null map or a missing entry leaves null, and then the base
                        // class is used.
                        foreground =
                            (Color) super.bgColoursWhenSelected.get(boLineNode.getBOMLine().getProperty(super.bgColourWhenSelectedPropName));
                    }                
                }
                else
                {
                    /*
                     * Use the comparison color when comparing with a product,
                     * otherwise the color of the bom line property.
                     */
                    
                    if(((CAESEApplication)session.getCurrentApplication()).getActivePanel() instanceof ProductPanel && ((JCheckBoxMenuItem)(((CAESEAppMenuBar)session.getCurrentApplication().getApplicationMenuBar()).findMenuItem("compareWithProductAction"))).getState()
                    		&&((CAEBOMLineNode) node).getComparisonColor()!=null)
                    {
                    	foreground= ((CAEBOMLineNode) node).getComparisonColor();
                    }
                    
                    else if (super.bgColours != null)
                    {
                        foreground = (Color) super.bgColours.get(boLineNode.getBOMLine().getProperty(super.bgColourPropName));
                        // This checks for the same Color object as the table background; for
                        // example, a line with alternates then gets bgColours.get("16"), a precise
                        // line "32", and any other line "64".
                        if(foreground==getBackground())
                        {
                        	if (boLineNode.getBOMLine().hasAlternates())
                        	{
                        		foreground = (Color) super.bgColours.get(Integer.toString(16));
                        	}
                        	else if(isPrecise(boLineNode.getBOMLine()))
                        	{
                        			foreground = (Color) super.bgColours.get(Integer.toString(32));
                        	}
                        	else
                        	{
                        			foreground = (Color) super.bgColours.get(Integer.toString(64));
                        	
                        	}
                        }
                    }

                }
                // A null from any branch falls through to the base class color.
                if (foreground != null)
                {
                    return foreground;
                }        
            }
            catch (Exception e)
            {
                // Don't do anything
            }
        }
        // Also reached after any exception, including a node that is not a CAEBOMLineNode.
        return super.getBackground(node, isSelected);
    }
    
    private boolean isPrecise(IMANComponentBOMLine line)
    {
	    	try{
	    			// Only the exact value "Y" counts as precise; any other value or an
	    			// IMANException gives false.
	    			if(!line.getProperty("bl_is_precise").equals("Y"))
	    			{
	    				return false;
	    			}
	    			else
	    			{
	    				return true;
	    			}
	    	}
	    	catch(IMANException e)
	    	{
	    		return false;
	    	}
    }

}
