package com.velnerix.iman.kernel;

/**
 * Holds information regarding the modification of Item IDs.
 *
 */

public class ItemValidationInfo
{
    protected String modifiedItemId;
    protected String modifiedItemRevId;
    /**
     * Holds one of the four status codes declared below.
     */
    protected int modificationStatus;
    
    // Valid Item ID
    public static final int VALID_ITEM_ID       = 1;
  
    // Invalid Item ID
    public static final int INVALID_ITEM_ID     = 2;
    
    // The item ID was modified
    public static final int MODIFIED_ITEM_ID    = 3;
    
    // The suggested Item ID was overridden
    public static final int OVERRIDDEN_ITEM_ID  = 4;
    
    /**
     * Leaves both ids null and the status at 0, which matches none of the status codes.
     */
    public ItemValidationInfo() 
    {
     
    }
    
    /**
     * The status is stored as given and is not checked against the declared codes.
     */
    public ItemValidationInfo(String modifiedItemId,
                                String modifiedItemRevId,
                                int modificationStatus) {
         this.modifiedItemId = modifiedItemId;
         this.modifiedItemRevId = modifiedItemRevId;
         this.modificationStatus = modificationStatus;
    }
    
    public String getModifiedItemId() {
        return (modifiedItemId);
    }
    
    public String getModifiedItemRevId() {
        return (modifiedItemRevId);
    }
    
    public int getModificationStatus() {
        return (modificationStatus);
    }
}
