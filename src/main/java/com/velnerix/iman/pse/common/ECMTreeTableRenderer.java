/*
 * Colors the cells of a BOM tree table by the kind of engineering change that touches each BOM
 * line. On the first render after construction or resetCache, the change object is asked once for
 * rendering details: eight vectors holding add/cancel, quantity, move, reshape, note and variant
 * lines, then superseded lines and their matching change tags. Each render then looks the node's
 * BOM line up in those lists. It takes a foreground color from the per-type defaults read in the
 * constructor, a blue or white background by selection, and an overlay icon for superseded lines.
 * updateCache, updateSupersededList and getLinesOfBomChanges read or edit the cached lists in
 * place, and the two superseded vectors share positions.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANComponentBomChangeType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.util.CompoundIcon;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Timing;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTree;

public class ECMTreeTableRenderer extends JTreeTable.TreeTableTreeCellRenderer
{
	/**
	 * Overlay icon drawn on top of the normal icon for lines found in supersededAddCancelLines.
	 */
	private Icon secondaryIcon;
	/**
	 * 0 colors add/cancel lines with the add color and requests details for this window alone; any
	 * other value uses the cancel color and passes probBomPanel's window as well.
	 */
	public  int index;
	public  BOMPanel panel;
	/**
	 * Both are set on each render and are null for cells with no change; a null makes the getters
	 * fall back to the superclass colors.
	 */
	private Color backgroundColor;
	private Color foregroundColor;
	
	/**
	 * Each line list is tested with contains, so BOM line equality decides membership.
	 */
	private Vector addOrCancelLines; 
	private Vector qtyChangeLines;
	private Vector moveChangeLines;
    private Vector reshapeChangeLines;
    private Vector noteChangeLines;

	/**
	 * Parallel to supersededAddCancelTags: the change at position k of the tags belongs to the
	 * line at position k here.
	 */
	private Vector supersededAddCancelLines;
	private Vector supersededAddCancelTags;
	private Vector variantChangeLines;

	private IMANComponentEngineeringChange ec;
	private BOMPanel probBomPanel = null; 
    /**
     * Gates the server call so it runs on the first render only; it is set before the call, so a
     * failure is not retried, and only resetCache clears it.
     */
    private boolean hasRenderingDetails = false;
    private static String ECM_TIMING_TAG = "ECM";
    private long startTime;
    
    /**
     * All stay null when there is no session or no BomChange type component, and a null foreground
     * then means the default text color.
     */
    private Color colorAdd = null;
    private Color colorCancel = null;
    private Color colorMoved = null;
    private Color colorReshaped = null;
    private Color colorQtyChange = null;
    private Color colorNoteChange = null;
    private Color colorVariantChange = null;
    
  //**************************************************************************************
    public ECMTreeTableRenderer(BOMPanel myPanel, int i)
    {
    	super(myPanel.getTreeTable());

    	try {
    		IMANSession session = myPanel.getBOMWindow().getIMANSession();
        	IMANComponentBomChangeType bomChangeType = null;
        	if (session != null) {
        		bomChangeType = (IMANComponentBomChangeType)session.getTypeComponent("BomChange");
        	}
        	if (bomChangeType != null) {
        		// default colors per bom change type code
        		colorAdd = bomChangeType.getDefaultColor(1);
        		colorCancel = bomChangeType.getDefaultColor(2);
        		colorMoved = bomChangeType.getDefaultColor(4);
        		colorReshaped = bomChangeType.getDefaultColor(5);
        		colorQtyChange = bomChangeType.getDefaultColor(3);
        		colorNoteChange = bomChangeType.getDefaultColor(6);
        		colorVariantChange = bomChangeType.getDefaultColor(7);
        	}

			// ec is read in the same try as the color lookup, so an exception there leaves ec null
			// and every cell renders with default colors.
			this.ec = myPanel.getBOMWindow().askECObject();
		} catch (IMANException e) {
			// The error is shown and construction continues with whatever was set before the
			// failure.
			MessageBox.post(e);
		}

		panel = myPanel;
		index = i;

    	secondaryIcon = Registry.getRegistry(this).getImageIcon("secondiconsupercedure.ICON");
		// For index 1 the comparison panel is the entry at position 1 of the application panel's
		// BOM panels.
		if (index == 1)
    	  probBomPanel = ((PSEApplicationPanel)myPanel.getApp().getApplicationPanel()).getAllBOMPanels()[1];		
    }

    
    /***************************************************************************************
     * getBackgroundColor
     */
    protected Color getBackgroundColor()
    {
    	// Overrides let the colors chosen in getTreeCellRendererComponent reach the superclass
    	// painting.
    	if (backgroundColor == null)
    		return super.getBackgroundColor();
    	else
    		return backgroundColor;
    }
    
    /***************************************************************************************
     * getForegroundColor
     */
    protected Color getForegroundColor()
    {
    	if (foregroundColor == null)
    		return super.getForegroundColor();
    	else
    		return foregroundColor;
    }

    /***************************************************************************************
     * clearRenderingDetails
     * Empty lists make every cell render with the default colors.
     */
    private void clearRenderingDetails()
    {
    	addOrCancelLines = new Vector();
    	qtyChangeLines = new Vector();
    	moveChangeLines = new Vector();
    	reshapeChangeLines = new Vector();
    	noteChangeLines = new Vector();
    	variantChangeLines = new Vector();
    	supersededAddCancelLines = new Vector();
    	// The superseded vectors are reset too, so getLinesOfBomChanges and updateSupersededList
    	// work on empty lists instead of nulls after a failure.
    	supersededAddCancelTags = new Vector();
    }

    /***************************************************************************************
     * getTreeCellRendererComponent
     * Over riding this method for coloring. The coloring is done depending on the bomlines
     * i.e. the added bomlines would be of one color and removed bomlines
     * will be of some different color.
     */
    public Component getTreeCellRendererComponent(JTree tree,Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus)
    {
    	// The superclass sets the label and icon first; the CompoundIcon below wraps that icon.
    	super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        
        if (!hasRenderingDetails)
        {
	     	Vector vECM = null;	     	 
	        hasRenderingDetails = true;

	        // Without a change object every cell renders with the default colors.
	        if (ec == null)
	        {
	        	clearRenderingDetails();
	        	return this;
	        }
            
	        try
	        {
	        	// Timing brackets only the server call for the details.
	        	startTime = Timing.start(ECM_TIMING_TAG);
	        	if (index == 0)
	        	  vECM = ec.initialRenderingDetails(panel.getBOMWindow(), null);	
	        	else
	        	  vECM = ec.initialRenderingDetails(panel.getBOMWindow(), probBomPanel.getBOMWindow());	        		
	        	Timing.stop(startTime,ECM_TIMING_TAG,"ECMTreeTableRenderer->getTreeCellRendererComponent()->ec.initialRenderingDetails : Server Call");
	        }
	        catch(IMANException e)
	        {
	        	// After a failure, every later cell renders with the default colors.
	        	clearRenderingDetails();
	  	        return this;
	        }
	  	  	   
	  	    // The details vector must hold at least eight vectors in this exact order.
	  	    addOrCancelLines = (Vector) vECM.elementAt(0); 
		  	qtyChangeLines = (Vector) vECM.elementAt(1);
		  	moveChangeLines = (Vector) vECM.elementAt(2);
		    reshapeChangeLines = (Vector) vECM.elementAt(3);
		    noteChangeLines = (Vector) vECM.elementAt(4);
		    variantChangeLines = (Vector) vECM.elementAt(5);
		    supersededAddCancelLines = (Vector) vECM.elementAt(6);
		    supersededAddCancelTags = (Vector) vECM.elementAt(7);
        }

  	  	// One renderer component paints every cell, so clearing here stops an unchanged line from
  	  	// inheriting the previous cell's colors.
  	  	backgroundColor = null;
  	  	foregroundColor = null;
    	
   	 	if (value instanceof BOMLineNode)
        {   	 		
   	 		BOMLineNode aNode = (BOMLineNode)value;

            Icon icon = null;
            IMANComponentBOMLine aLine = aNode.getBOMLine();
            

   		   // Checks run in this order and stop at the first match, so a line in several lists gets
   		   // only the first list's color; only add/cancel and quantity lines can get the
   		   // superseded icon.
   		   if (addOrCancelLines.contains(aLine))                           // ADD or CANCEL
   		   {
   		 	  if( index == 0 )
	          {
                 foregroundColor = colorAdd;
	          }
	          else
	          {
                 foregroundColor = colorCancel;
	          }

	          if (selected)
	        	backgroundColor = Color.blue;
	          else
	        	backgroundColor = Color.white;
	          
		         if ( supersededAddCancelLines.contains(aLine) )
		         {
		            icon = secondaryIcon;
		         }
	       }
            else if ( qtyChangeLines.contains(aLine) )          // QUANTITY CHANGE
	       {
            	foregroundColor = colorQtyChange;
	            if (selected)
		         backgroundColor = Color.blue;
		        else
		         backgroundColor = Color.white;
			    
			    if ( supersededAddCancelLines.contains(aLine) )
		        {
		           icon = secondaryIcon;
		        }
	       }
  		    else if (moveChangeLines.contains(aLine))             // MOVE
            {
            	foregroundColor = colorMoved;
 	       	    if (selected)
 	     	     backgroundColor = Color.blue;
 	            else
 	         	 backgroundColor = Color.white;
		    }
        	else if (reshapeChangeLines.contains(aLine))         // RESHAPE
            {
        		foregroundColor = colorReshaped;
 	        	if (selected)
 	     	     backgroundColor = Color.blue;
 	            else
 	         	 backgroundColor = Color.white;
 	         }
  	        else if (noteChangeLines.contains(aLine))
  	        {
  	        	foregroundColor = colorNoteChange;
  	            if (selected)
  	         	  backgroundColor = Color.blue;
  	            else
  	         	  backgroundColor = Color.white;
  	        }
  	        else if (variantChangeLines.contains(aLine))
  	        {
  	        	foregroundColor = colorVariantChange;
    	        if (selected)
    	          backgroundColor = Color.blue;
    	        else
    	      	  backgroundColor = Color.white;
    		}

  	        // White text applies only when a change color was chosen; selected lines with no
  	        // change keep the default selection colors.
  	        if ( selected && backgroundColor != null )
        	   foregroundColor = Color.white;                        // if selected change the text color to white

  	        if ( icon != null )
           {
              // The overlay goes on whichever icon the label will paint, the normal one when
              // enabled and the disabled one otherwise.
              if ( isEnabled() )
      	         setIcon(new CompoundIcon(getIcon(), icon));
              else
            	 setDisabledIcon(new CompoundIcon(getDisabledIcon(), icon));
           }
        }
        return this;
    }
    
    /***************************************************************************************
     * getLinesOfBomChanges
     */
    public Vector getLinesOfBomChanges (IMANComponentBomChange[] bomChanges)
    {
       // Collects, for each given change found among the superseded tags, the line at the same
       // position; changes not found are skipped. Example: tags [c1, c2], lines [l1, l2], input
       // [c2, c9] gives [l2].
       Vector returnedVMOs = new Vector();
       int i;

       for (i = 0; (bomChanges != null) && (i < bomChanges.length) ; i++)
       {
       	  // The tags are null until the first render has loaded details, so this check avoids
       	  // reading them before then.
       	  if ( supersededAddCancelTags!= null && 
       		  supersededAddCancelTags.size() > 0 && 
			   supersededAddCancelTags.contains(bomChanges[i]))
       	  {
       		 int index = supersededAddCancelTags.indexOf(bomChanges[i]);
       		 returnedVMOs.addElement (supersededAddCancelLines.elementAt(index));
       	  }	
       }

       return returnedVMOs;
    }


    /***************************************************************************************
     * updateSupersededList
     * @param lines
     * @param bomChanges
     * @param add
     */
    public void updateSupersededList ( IMANComponentBOMLine[] lines, IMANComponentBomChange[] bomChanges, 
    		                            boolean add)
    {
	    // lines and bomChanges are paired by position, so bomChanges must be at least as long as
	    // lines. Adding appends each pair without a duplicate check.
	    for(int i = 0; i < lines.length; i++)
		 {
	 	    if ( add )
	 	    {
	 	       supersededAddCancelLines.addElement(lines[i]);
	 	       supersededAddCancelTags.addElement(bomChanges[i]);
	 	    }
	 	    else
	 	    {
	 	    	// On removal, the line and the tag are each located by their own indexOf, and only
	 	    	// the first occurrence is removed.
	 	    	int index = supersededAddCancelLines.indexOf(lines[i]);
	 	    	if (index >= 0)
	 	    		supersededAddCancelLines.removeElementAt(index);
	 	    	
	 	    	index = supersededAddCancelTags.indexOf(bomChanges[i]);
		 	    if (index >= 0)
		 	    	supersededAddCancelTags.removeElementAt(index);
	 	    }
		 }
    }
    
    
    /***************************************************************************************
     * updateCache
     * @param lines
     * @param add
     */
    public void updateCache(Vector lines, boolean add)
    {
	    for(int i = 0; i < lines.size(); i++)
		 {
	    	// Adding skips lines already present, so the list keeps no duplicates; removing drops
	    	// only the first occurrence.
	    	int index = addOrCancelLines.indexOf(lines.elementAt(i));
	    	
	    	if (add)
	    	{
	    		if (index < 0)
	    		  addOrCancelLines.addElement(lines.elementAt(i));
	    	}
	    	else
	    	{
		 	    if (index >= 0)
		 	    	addOrCancelLines.removeElementAt(index);
	    	}
	    }
    }

    /**
     * The next render fetches fresh details, replacing any edits made through updateCache or
     * updateSupersededList.
     */
    public void resetCache()
    {
    	hasRenderingDetails = false;
    }
}
