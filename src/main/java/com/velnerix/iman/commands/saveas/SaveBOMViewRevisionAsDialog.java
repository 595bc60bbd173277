package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.newbomviewrevision.NewBOMViewRevisionDialog;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * Deep copy BOMViewRevision
 * 
 *
 */

public class SaveBOMViewRevisionAsDialog extends NewBOMViewRevisionDialog 
{
	private IMANComponentBOMViewRevision currentBVR;
	
	/**
     * Constructs a SaveAsDialog <br>
     *
     * @param parent
     * @param bvr
     */
    public SaveBOMViewRevisionAsDialog( final Frame parent,  IMANComponentBOMViewRevision bvr)
    {
        // The session comes from bvr, so bvr must not be null here.
        super( parent, (IMANSession)bvr.getSession());
        currentBVR = bvr;			
        setBillDisplayVisible(false);		
		populateFields();	
		reloadViewTypes();
       }
    
    /**
     * Populates the Id, Revision and Name fields of Create BVR dialog 
     * with values of selected BVR.
     * 
     */
    
    protected void populateFields()
    {    	
    	try
		{    		
    		if(currentBVR != null) 
    		{    

    			// Populate Item Id and Rev fields with Item Id and 
    			// Revision Id values of source Item Revision
    			IMANComponentItemRevision itemRev = getItemRevision(currentBVR);    
    			IMANComponentItem item = 	itemRev == null ? null : itemRev.getItem(); 			

    			// A missing item or revision gives empty strings. Only id and revision also map a
    			// null property to empty, and setPreviousIdAndRev gets the unmapped values.
    			String itemid = item  == null ? "" : item.getProperty("item_id");
    			String itemName = item == null ? "" : item.getProperty("object_name");
    			String itemRevId = itemRev == null ? "" : itemRev.getProperty("item_revision_id");
    			
    			id.setText(itemid == null ? "" : itemid);
    			rev.setText(itemRevId == null ? "" : itemRevId);
    			name.setText(itemName);

    			setPreviousIdAndRev(itemid, itemRevId);	
    			
    		}
		}
		catch (IMANException imanEx)
		{
			 imanEx.printStackTrace();
		}    	
    }
      	    
    /**
     *  Specifies start of the SaveAs Operation
     */
    protected void startCommandOperation()
    {
        // Id, revision and view type are read from the dialog fields when the operation starts.
        final SaveBOMViewRevisionAsOperation operation = new SaveBOMViewRevisionAsOperation( currentBVR, getId(), getRevID(), getOpenOnCreateFlag(), getViewType(),parent );
        this.op = operation;

        operation.addOperationListener( this );
        operation.addPropertyChangeListener(this);        
        session.queueOperation( operation );
    }

    
    /**
     * Returns the last Item Revision referencing the given BVR, or null.
     */
    public IMANComponentItemRevision getItemRevision(IMANComponentBOMViewRevision bvr)
    {    	
    	 IMANComponentItemRevision  itemRev = null;

    	 try 
    	 {
	    	 AIFComponentContext[] contextComp = bvr.whereReferenced(false);     	
	    	
	    	 if((contextComp != null) && (contextComp.length > 0))
	    	 {
	    		 // The loop does not stop at the first match, so the last referencing item
	    		 // revision wins. Any exception leaves the result null.
	    		 for (int i = 0; i < contextComp.length; i++)
	    		 {
	    			 if(contextComp[i].getComponent() instanceof IMANComponentItemRevision)
	    			 {
	    				 itemRev = (IMANComponentItemRevision)contextComp[i].getComponent();
	    			 }
	    			
	    		 }
	    		 
	    	 }
    	 }
    	 catch(Exception e)
    	 {
    	 }
    	  	 
    	return itemRev;
	
    }
	

}
