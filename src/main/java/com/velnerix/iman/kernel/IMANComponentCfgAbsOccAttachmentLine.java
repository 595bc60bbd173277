package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.InterfaceAIFComponent;

/**
 * The <code>IMANComponentCfgAbsOccAttachmentLine</code> class represents a line in a 
 * configured structure that is connecting two objects using an attachment structure.
 *
 */
public class IMANComponentCfgAbsOccAttachmentLine extends IMANComponentCfgAttachmentLine
{

	/**
	 * Gets default paste relation for this line
	 * @return String
	 */
	public String getDefaultPasteRelation() throws IMANException
	{
		// The paste relation comes from the object in al_object, not from the line.
		IMANComponent theObject = getRelatedComponent("al_object");
		if(theObject != null)
        {
		  return theObject.getDefaultPasteRelation();
        }
		// Null when the line has no al_object.
		return null;
	}
	
	// IMANComponent method 
	public String getPreferredPasteRelation(InterfaceAIFComponent newComponent) throws IMANException
	{
		// Only IMANComponent sources are passed on to the al_object target. Any other component
		// gets the default paste relation instead.
		if(newComponent instanceof IMANComponent)
      {
			IMANComponent theObject = getRelatedComponent("al_object");
			if(theObject != null)
				return theObject.getPreferredPasteRelation(newComponent);
			return null;
      }
		else
        {
		 return getDefaultPasteRelation();
        }
	}

	/**
	 * This function is used to obtain the underlying component from this component type, 
	 * which is the object referenced by the al_object property.
	 */
	public IMANComponent getUnderlyingComponent() throws IMANException
	{
		return getIMANProperty("al_object").getReferenceValue();
	}

	  /**
	   * Return quantity of this abstract occurrence attachment. We always return null.
	   *
	   */
	public Object getComponentQuantity()
	{
	    return(null);
	}
}
