package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.InterfaceAIFComponent;

/**
 *  An extension to IMANComponentCfgAttachmentLine class which takes its
 *  paste relations and underlying component from the "al_object" property.
 */

public class IMANComponentCfgBlAttachmentLine extends IMANComponentCfgAttachmentLine 
{
    /**
     *  Returns the default preferred paste relation of from the underlying component.
     *
     *  @return An appropriate paste relation (POM_objects)
     *  @exception IMANException If error
     */
    public String getDefaultPasteRelation() throws IMANException 
    {
        // The paste relation comes from the component referenced by al_object. The method returns
        // null when that reference is empty.
        IMANComponent object = this.getRelatedComponent("al_object");
        if(object != null)
            return object.getDefaultPasteRelation();
        else
            return null;
    }


    /**
     *  Returns the preferred paste relation of from the underlying component.
     *
     *  @return An appropriate paste relation (POM_objects)
     *  @exception IMANException If error
     */
    public String getPreferredPasteRelation(InterfaceAIFComponent objectsToCopy) throws IMANException 
    {
        // Only IMANComponent sources are delegated to al_object. Any other kind falls back to the
        // default relation, which also reads al_object.
        if(objectsToCopy instanceof IMANComponent)
        {
            IMANComponent object = this.getRelatedComponent("al_object");
            if (object != null) 
                return object.getPreferredPasteRelation(objectsToCopy); 
            else
                return null;
        }
        return getDefaultPasteRelation();
    }

    /**
     * Returns the preferred paste relations from the underlying component.
     *
     *@param  objectsToCopy      the components to be pasted
     *@return                    the preferred paste relations, or null if there is no underlying component
     *@exception  IMANException  thrown if unable to retrieve data from server
     */
    public String[] getPreferredPasteRelation(InterfaceAIFComponent [] objectsToCopy)
            throws IMANException
    {
		// The method returns null, not an empty array, when al_object references nothing.
		IMANComponent object = this.getRelatedComponent("al_object");
        if (object != null) return object.getPreferredPasteRelation(objectsToCopy);
		return null;
    }

    /**
     *  Override the base class implementation to return the object  line's
     *  underlying component
     *
     *  @return the underlying component
     *  @exception IMANException If error
     */
    public IMANComponent getUnderlyingComponent() throws IMANException
    {
    	// This is the same al_object reference that the paste-relation methods delegate to.
    	return  getIMANProperty("al_object").getReferenceValue();
    }
	

    /**
     * Attachment lines report no quantity, so this always returns null.
     */
    public Object getComponentQuantity(){
        return null;
    }
	

    
}
