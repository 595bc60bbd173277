package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

import java.util.Vector;

/**
 * This class represents a component in a bom change in IMAN objectmanager.
 *
 */

public class IMANComponentBomChange extends IMANComponent {

    //BOM change types
    public static final short BOM_ADD                 =  1;
    public static final short BOM_CANCEL              =  2;
    public static final short BOM_QUANTITY_CHANGE     =  3;
    public static final short BOM_MOVE                =  4;
    public static final short BOM_RESHAPE             =  5;
    public static final short BOM_NOTE_CHANGE         =  6;
    public static final short BOM_VARIANT_CHANGE      =  7;
    public static final short LBOM_ADD                =  8;
    public static final short LBOM_CANCEL             =  9;
    public static final short LBOM_QUANTITY_CHANGE    = 10;
    public static final short BOM_UNCHANGED           = 20;
    /**
     * BOM_EDIT and BOM_DERIVED are change categories compared against getChangeCategory, not
     * change types. BOM_DERIVED shares the value 1 with BOM_ADD, so the two sets must not be
     * mixed.
     */
    public static final short BOM_EDIT                = 0;
    public static final short BOM_DERIVED             = 1;

    // BOM Change Colour
    public static final String CM_COLOR_ADD="CM_color_of_add";
    public static final String CM_COLOR_CANCEL="CM_color_of_cancel";
    public static final String CM_COLOR_MOVED="CM_color_of_moved";
    public static final String CM_COLOR_RESHAPED="CM_color_of_reshaped";
    public static final String CM_COLOR_QTY_CHANGE="CM_color_of_quantity_change";
    public static final String CM_COLOR_COMMON="CM_color_of_common";
    public static final String CM_COLOR_NOTECHANGE="CM_color_of_notechange";
    public static final String CM_COLOR_VARIANTCHANGE="CM_color_of_variantchange";

    protected boolean changeTypeSet = false;
    /**
     * 100 is only a starting value. changeTypeSet decides whether changeType holds a value from
     * the server.
     */
    protected short changeType      = 100;
    protected boolean isAffectedValueSet = false;
    protected boolean isAffectedSideComp = false;

    /**
     *  Get the item to which this change request applies.
     */
    public IMANComponentItem getItem() throws IMANException
    {
        return ((IMANComponentBomChangeType)componentType).getItem(this);
    }

    /**
     *  Get the BOM view revision affected by this change request.
     */
    public IMANComponentBOMViewRevision getAffectedBvr() throws IMANException
    {
        return ((IMANComponentBomChangeType)componentType).getAffectedBvr(this);
    }

    /**
     * Get the EC to which this change request belongs.
     */
    public IMANComponentEngineeringChange getEC() throws IMANException
    {
        return ((IMANComponentBomChangeType)componentType).getEC(this);
    }

    /**
     *  Determine the type of change this change request describes.
     */
    public short getChangeType() throws IMANException
    {
        // The type is fetched from the server on the first call and cached for the life of this
        // object. Later server-side changes are not seen.
        if (!changeTypeSet)
        {
            changeType = ((IMANComponentBomChangeType)componentType).getChangeType(this);
            changeTypeSet = true;
        }
        return changeType;
    }

    /**
     *  Determine if this is the Affected Plan or (for a LBOM quantity change) calling component...
     */
    public boolean isAffectedComp()  throws IMANException
    {
    	IMANComponent gdeBvr=null;
    	IMANComponent itemRevObj=null;
    	IMANComponent lbomGdebvr=null;
    	
    	
    	// The result is computed once and cached. If a property lookup throws before the flag is
    	// set, the next call computes it again.
    	if(!isAffectedValueSet)
		{
    		// For an LBOM quantity change, the parent item revision's structure_revisions are
    		// searched for the one whose bom_view has the same view_type as the occurrence's
    		// parent_gde_bvr. The change is on the affected side only if the affected BVR is that
    		// revision.
    		if(getChangeType() == LBOM_QUANTITY_CHANGE)
    		{
    			gdeBvr=this.getReferenceProperty("occurrence_tag").getReferenceProperty("parent_gde_bvr");
    			if(gdeBvr != null)
    			{
    				itemRevObj=gdeBvr.getReferenceProperty("parent_object");
    				if(itemRevObj instanceof IMANComponentItemRevision)
    				{
    					IMANComponent[] lbomRevisions=itemRevObj.getRelatedComponents("structure_revisions");
    					for(int ii=0;lbomRevisions != null && ii < lbomRevisions.length;ii++)
    					{
    						lbomGdebvr=lbomRevisions[ii];
    						if(gdeBvr.getReferenceProperty("view_type").equals(lbomGdebvr.getReferenceProperty("bom_view").getReferenceProperty("view_type")))
    							break;
    						// Cleared on each miss, so that if no revision matches, lbomGdebvr is
    						// null and the comparison below is false.
    						lbomGdebvr=null;
    					}
    				}
    			}
    			if(this.getAffectedBvr().equals(lbomGdebvr))
    			{
    				isAffectedSideComp=true;
    			}
    		}
    		else
    		{
    			// Every other change type compares the affected BVR with the occurrence's
    			// parent_bvr.
    			if (this.getAffectedBvr().equals((this.getReferenceProperty("occurrence_tag")).getReferenceProperty("parent_bvr")))
    			{
    				isAffectedSideComp = true;
    			}
    		}
    		isAffectedValueSet = true;
		}
        return isAffectedSideComp;
    } 

    /**
     *  Determine wether this change of type BOM_EDIT or BOM_DERIVED.
     *  @return true - if BOM_DERIVED type and false - BOM edit type.
     */
    public boolean isDerived() throws IMANException
    {
        boolean isDrvd = false;
        // Any category other than BOM_DERIVED, including unexpected values, is reported as an
        // edit.
        if( ((IMANComponentBomChangeType)componentType).getChangeCategory(this) == BOM_DERIVED)
            isDrvd = true;

        return isDrvd;
    }

    /**
     *  Return all the properties that should be reloaded whenever the watch box is refreshed.
     *  @return Vector containing the list of property names.
     */
    public Vector getWatchBoxProperties() throws IMANException
    {
        return ((IMANComponentBomChangeType)componentType).getWatchBoxProperties(this);
    }

    /**
     *  Return all the details of change involved in Note change
     */
    public CMNoteChangeDetails[] getNoteChangeDetails() throws IMANException
    {
        // Journal entries are written only while journaling is active. The start and end calls
        // bracket the delegated server call and record its result.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANCannedBomChangeType.getNoteChangeDetails");
            Journal.endParameter();
        }
        
        CMNoteChangeDetails[] noteDetails; 

        noteDetails = ((IMANComponentBomChangeType)componentType).getNoteChangeDetails(this);
        
        if (Journal.assertActive())
        {
            Journal.returnValueArray("Note Change Details", noteDetails);
            Journal.endMethod();
        }
        return noteDetails;
    }

    /**
     *  Return all the details of change involved in Variant change
     */
    public CMVariantChangeDetails getVariantChangeDetails() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANCannedBomChangeType.getVariantChangeDetails");
            Journal.endParameter();
        }
        
        CMVariantChangeDetails varDetails; 

        varDetails = ((IMANComponentBomChangeType)componentType).getVariantChangeDetails(this);
        
        if (Journal.assertActive())
        {
            Journal.returnValue("Variant Change Details", varDetails);
            Journal.endMethod();
        }
        return varDetails;
    }
}
