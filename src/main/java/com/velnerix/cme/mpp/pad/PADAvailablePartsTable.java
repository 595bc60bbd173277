package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

/**
 * Parts table whose rows are colored by how many PAD elements consume each part; both maps are
 * keyed by absolute occurrence UID.
 */
public class PADAvailablePartsTable extends PADTable
{
    // used to map keys to colors and UPC/FNA
	private HashMap mRowsColors = new HashMap(10);
	/**
	 * Absolute occurrence UID to the "bl_abs_occ_id" string, read back through getPartUPC_FNA.
	 */
	private HashMap mRowsUPC_FNAs = new HashMap(10);
	private PADPartsConsumedByAllElementsHolder mPartsHolder = null;
	private JPanel mParentPanel = null;
	/**
	 * Set when incoming events concern the current root; cleared once finalizeEventProcessing has
	 * recolored the rows.
	 */
	private boolean mRepaintFlag = false;
	
	public PADAvailablePartsTable(IMANSession session,
      	      				      String colInfoId,
      	      				      String loaderClassName,
      	      				      String loaderMethodName,
      	      				      String clientData,
      	      				      boolean limitCombo,
      	      				      JPanel parent)
	{
		super(session, colInfoId, loaderClassName, loaderMethodName, clientData, limitCombo);
		mParentPanel = parent;
		
		// create a map of parts which are consumed by any of the PAD elements. Each part will have a status, 
		// such as: "not consumed by any element", "consumed by some element(s)", "consumed by all elements"
		// and this information if very helpful when representing the parts. 
		mPartsHolder = new PADPartsConsumedByAllElementsHolder(session);
	}
	
    public PADAvailablePartsTable(IMANSession session,
                                 String colInfoId,
                                 String loaderClassName,
                                 String loaderMethodName,
                                 PADTableDataLoader dataLoader,
                                 JPanel parent)
	{
		super(session, colInfoId, loaderClassName, loaderMethodName, dataLoader);
		mPartsHolder = new PADPartsConsumedByAllElementsHolder(session);
		mParentPanel = parent;
	}


    // this is supposed that every row stands for some BOMLine
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		// Gets the table cell at row and column
		Component component = super.prepareRenderer(renderer, row, column);  

		// Gets row and record
		IMANComponent line = (IMANComponent) getRowComponent(row);
		String lineUID = PADUtil.getAbsOccUID(line);
		
		Color bkColor = (Color) mRowsColors.get(lineUID); // line color cached by abs occurrence UID
		
		if (bkColor == null)
		{
			getTableData();
            this.getRowComponents(0, this.getRowCount());

            int t = 10;
		}
		
		
		// Selected cells keep the selection background; other cells get the cached color, which is
		// null for rows without a usable UID.
		if(!isCellSelected(row, column))
		{
		   component.setBackground(bkColor);	
		}
		
		return component;
	}

	// this should be called by consumed parts table when it reloads it's data - to
    // initiate update of the color map for all parts in the table
	public void processTableRows( IMANComponent[] availableTableRows, boolean forcePartsTableRefresh )
    {
        // Both maps are rebuilt on every call, so rows no longer passed in lose their color and
        // UPC/FNA.
        mRowsColors.clear();
        mRowsUPC_FNAs.clear();

        // init parts holder
        mPartsHolder.refreshUIDs( getRootForDataLoad(), forcePartsTableRefresh );

        // Parts consumed by no PAD element get the table's own background.
        Color defaultColor = getBackground();

        // A null array leaves both maps empty.
        for( int i = 0; ( availableTableRows != null) && (i < availableTableRows.length); i++ )
        {
        	String S = availableTableRows[i].toString();
           IMANComponent occ = availableTableRows[i];
           // Runs once per row, and all rows are done before any color is chosen, so the second
           // loop must stay after this one.
           mPartsHolder.reduceConsumedByAnyElementInThisPADRefCounter(occ);

            try {
		            if ( occ instanceof IMANComponentBOMLine )
		            {
		                // refresh BVR 
		                occ.refresh();

		                String lineUID = PADUtil.getAbsOccUID(occ);
		                
		                // line UID can be null or "" for open parts - not in any product context.
		                if (lineUID != null && !lineUID.trim().equals(""))
		                {
		                	// get the UPC/FNA string as it shown in the table
			                String upc_fna = occ.getStringProperty("bl_abs_occ_id");
			                
		                	mRowsUPC_FNAs.put(lineUID, upc_fna);
		                	
		                }
		                
	                }
	            } catch (IMANException ex) {
			               // A failure on one row is reported and the loop goes on with the next
			               // row.
			               ex.printStackTrace();
			               MessageBox.post((Window)getTopLevelAncestor(), ex);
		            }
        }

        // determine color for available parts in the table (default color or green, orange, red)
        for( int i = 0; ( availableTableRows != null) &&  (i < availableTableRows.length); i++ )
        {
           IMANComponent occ = availableTableRows[i];
           String occ1 = occ.toString();

            // Color comes from the counter left after the first loop's reductions: 0 gives green,
            // 2 orange, -1 red.
            String lineUID = PADUtil.getAbsOccUID(occ);
            
            // line UID can be null or "" for open parts - not in any product context.
            if (lineUID == null || lineUID.trim().equals(""))
            {
            	continue;
            }
            
            // if part is not consumed by any elements in the PAD, show in default color.
            if (!mPartsHolder.isConsumedByAnyElementInThisPAD(occ))
            {
            	mRowsColors.put(lineUID, defaultColor);
            }
            // if the part(s) are consumed by ALL elements in the PAD, show then "green" color
            else if (mPartsHolder.getConsumedByAnyElementInThisPADRefCounter(occ) == 0)
            {
            	mRowsColors.put(lineUID, Color.green);
            }
            // if count > 0 then the part(s) are consumed by some elements and show them in "orange" color
            else if (mPartsHolder.getConsumedByAnyElementInThisPADRefCounter(occ) > 0)
            {
                mRowsColors.put(lineUID, Color.orange);
            }
            else
            {
                // a negative count is shown in "red" color
            	mRowsColors.put(lineUID, Color.red);	
            }
            
        }

    }

	/**
	 * Returns null for parts with no absolute occurrence UID or not seen by the last
	 * processTableRows.
	 */
	public String getPartUPC_FNA(IMANComponent comp)
	{
		String PAD_UPC_FNA = null;
    	String PAD_baseID = PADUtil.getAbsOccUID(comp);
    	String comStr = comp.toString();
    	
    	// line UID can be null or "" for open parts - not in any product context.
        if (PAD_baseID != null && !PAD_baseID.trim().equals(""))
        {
        	PAD_UPC_FNA = (String)mRowsUPC_FNAs.get(PAD_baseID);
        }
        
        return PAD_UPC_FNA;
	}

	public String getRendererForColumn(String propertyName, ArrayList managedTables)
    {
        String parentRenderer = super.getRendererForColumn(propertyName, managedTables);
        // A renderer chosen by the superclass takes precedence.
        if(parentRenderer != null)
        {
            return parentRenderer;
        }
        
        String rendererName = null;

        // Only for this column is the table added to managedTables and given the UPC/FNA renderer.
        if(propertyName.equals("ImanItemBOPLine.bl_refline_abs_occ_id"))
        {
            managedTables.add(this);
            rendererName = "com.velnerix.cme.mpp.pad.PADPartUPC_FNARenderer";
        }
        return rendererName;
    }

    /**
     * Order matters: the repaint flag and any reload are settled before the superclass handles the
     * events, and recoloring comes after.
     */
    public void processBOMEvents(AIFComponentEvent[] events)
    {
        this.beforeBOMEventProcessing(events);
    	super.processBOMEvents(events);
    	this.finalizeEventProcessing();
    }


    
    public void processMEEvents(AIFComponentEvent[] events)
    {
    	super.processMEEvents(events);
        // A pending ME-event flag left by the superclass is consumed here and turned into a
        // repaint request.
        if(mInMEEventProcessing)
    	{
           mRepaintFlag = true;
    	   mInMEEventProcessing = false;
    	}    	
    	this.finalizeEventProcessing();
    }
    
    /**
     * Sets mRepaintFlag if the incoming events concern the current root, and
     * reloads the data if the absolute occurrence context has changed.
     * @param events
     */
    private void beforeBOMEventProcessing(AIFComponentEvent[] events)
    {
    	boolean forceReload = false;

    	boolean stopLoop = false;
    	// init bom window that takes care of the current table
    	IMANComponentBOMWindow window = null;
    	// mRootForDataLoad must be a BOM line or this cast throws; a null root leaves window null.
    	IMANComponentBOMLine root = (IMANComponentBOMLine)mRootForDataLoad;
  
    	if(root != null)
    	{
    		try {
    				window = root.window();
    			} catch ( IMANException e ) {
    				if(!PADUtil.ignoreException(e))
    				{
    					e.printStackTrace();
    					MessageBox.post((Window)getTopLevelAncestor(), e);
    				}
    			}
    	}
    	
    	int i;
    	// Sorts the caller's array in place; the events must be mutually Comparable. The scan then
    	// runs from the last event backwards and stops at the first hit.
    	Arrays.sort(events);
    	for(i = events.length - 1; i >= 0 && !mRepaintFlag && !stopLoop; i--)
    	{
    		AIFComponentEvent bomevent = events[i];
    		if( bomevent instanceof BOMEvent.BOMWindowClosedEvent
    				&& window != null && window.equals(events[i].getComponent()) )
    		{
    			// exits loop if the window closed is the window of the current table
    			stopLoop = true;
    		}
    		else
    		{
    			InterfaceAIFComponent incomingOccurrence = events[i].getComponent();
    			if( incomingOccurrence != null && incomingOccurrence instanceof IMANComponentBOMLine )
    			{
    				// get the first PAD position up the tree from the incoming occurrence
    				IMANComponentBOMLine chartIncomingOccurrence = PADUtil.getPADClosestPredecessor( (IMANComponentBOMLine)incomingOccurrence );

    				// && binds tighter than ||, so this reads: the occurrence is the root, or its
    				// closest PAD predecessor is the root.
    				if( root != null && root.equals( incomingOccurrence ) || chartIncomingOccurrence != null && chartIncomingOccurrence.equals( root ) )
    				{
    					mRepaintFlag = true;
    				}
    			}
    		}
    	}

        int counter;
    	// The first BOMAbsOccCtxtChanged found forces one full reload and a repaint; forceReload
    	// stops further reloads.
    	for(counter = events.length - 1; counter >= 0 && !forceReload; counter--)     	
    	{
            if (events[counter] instanceof BOMEvent.BOMAbsOccCtxtChanged )
            {
            	reloadData(null);
        		forceReload = true;
        		mRepaintFlag = true;
            }            
    	}
    }

    private void finalizeEventProcessing()
    {
    	boolean restoreFilter = false;  // default value
    	
        if(mRootForDataLoad != null && (mRepaintFlag || mDirtyFlag))
        {
        	// The filter is off while rows are recolored and is switched back on only if it was on
        	// before.
        	if(isFilterEnabled())
        	{
        		disableFilter();
        		// invert the value 
        		restoreFilter = true;
        	}
        	
        	processTableRows( getTableData(), true );
        	
        	if(restoreFilter)
        	{
        		enableFilter();
        	}

        	// we processes changes, let's reset them back for now
        	mRepaintFlag = false;
        }

        // update UPS/FNA combo, if the table's data is concerned
        if(mDirtyFlag)
        {
            ((PADElementPartsSubPanel)this.mParentPanel).initUpsFnaComboBox(mRootForDataLoad);
            // Cleared only after the parent's combo is rebuilt; mParentPanel must be a
            // PADElementPartsSubPanel.
            mDirtyFlag = false;
        }
        
        this.repaint();        
    }

    
    protected void processDeleteEvents(HashSet deletedElements)
    {
        // An app-group BOP line triggers a full reload and ends processing; rows removed before
        // it, in the set's unspecified order, still mark the table dirty.
        for (int i = 0; i < deletedElements.size(); i++)
        {
    		IMANComponent comp = (IMANComponent)deletedElements.toArray()[i];
    		
    		if(comp instanceof IMANComponentAppGroupBOPLine)
    		{
    			reloadData(null);
    			return;
    		}
    		
    		remove(comp);
    		mDirtyFlag = true;
    	}

    }
}
