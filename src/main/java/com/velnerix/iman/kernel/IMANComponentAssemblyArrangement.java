package com.velnerix.iman.kernel;

import com.velnerix.aif.HeadCheck;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Registry;

/**
 *  A component which corresponds to an Assembly Arrangement.
 *
 */
public class IMANComponentAssemblyArrangement extends IMANComponent implements Comparable
{
    static public String PROP_ASSEMBLY_ARRANGEMENT_NAME             = "object_name";
    static public String DEFAULT_ARRANGEMENT_RELATION_NAME          = "TC_DefaultArrangement";
    static public String ARRANGEMENT_RELATION_NAME          = "TC_Arrangement";
    
    private IMANComponentBOMViewRevision owner = null;
    
    public IMANComponentAssemblyArrangement()
    {
        super();
        // Makes object_name the property used for this component's string form.
        setToStringProperty( PROP_ASSEMBLY_ARRANGEMENT_NAME );
  	}
  	/**
  	 * Returns the parent IMANComponentBomViewRevision of this Arrangement.
  	 *
  	 * @return the parent IMANComponentBomViewRevision
  	 * @exception IMANException
  	 */
  	public IMANComponentBOMViewRevision getParentBomViewRevision() throws IMANException
  	{
  		// Only a non-null parent is kept. If no parent is found, the lookup runs again on every
  		// call.
  		if(owner == null)
  		{
  			owner = ((IMANComponentAssemblyArrangementType)componentType).getParentBomViewRevision(this);
  		}
  		return owner;
  	}
    
	/**
	 *  Returns the relative order in which this object must be placed, as compared to the
	 *  specified object. The object can be compared currently only with another IMANComponent
	 *  object. For any other objects "-1" is returned. Otherwise returns the result of comparision
	 *  of the string representation (toString) of this object and that of the passed object.
	 *
  	 * @return the result of comparing the string representations, or -1 if the
     *		passed object is not an IMANComponent.
	*/
	public int compareTo(Object o)
	{
		if (!(o instanceof IMANComponent))
		{
			return -1;
		}
		return this.toString().compareTo(o.toString());
	}

	/**
	 * Removing a BOM view revision under the default arrangement relation asks for confirmation
	 * first, but only when a UI is available. In headless mode the removal goes ahead without
	 * asking.
	 */
	public void removeAndDestroy(String rel_name, IMANComponent child) throws IMANException
    {
    	if (child instanceof IMANComponentBOMViewRevision &&
    		rel_name != null &&
			rel_name.equals(IMANComponentAssemblyArrangement.DEFAULT_ARRANGEMENT_RELATION_NAME) &&
			!HeadCheck.isHeadless() )
    	{
        	Registry registry = Registry.getRegistry(this);
        	int returnedConfirmDialog = ConfirmationDialog.post(
                    				        registry.getString("deleteDefaultArrangement.TITLE"), registry
            				                        .getString("deleteDefaultArrangement.MSG"));    		
    		// When the dialog returns 1, nothing is removed.
    		if (returnedConfirmDialog == 1)
            {
    			return;
            }
    	}
    	super.removeAndDestroy(rel_name, child);
    }
}
