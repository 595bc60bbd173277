/*
 * Type object for assembly arrangements whose one operation finds the BOM view revision owning an
 * arrangement by scanning the arrangement's primary relations.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;

/**
 *  The component type for an IMANComponentAssemblyArrangement component.
 *
 *
 */
public class IMANComponentAssemblyArrangementType extends IMANComponentType
{
    public IMANComponentAssemblyArrangementType()
    {
    }
	/**
	 * Returns the parent IMANComponentBomViewRevision of this Arrangement.
	 *
	 * @return the parent IMANComponentBomViewRevision
	 * @exception IMANException
	 */
	public IMANComponentBOMViewRevision getParentBomViewRevision(IMANComponentAssemblyArrangement component) throws IMANException
	{
		IMANComponentBOMViewRevision owner = null;

		AIFComponentContext[] primaryComponents =component.getPrimary();
		if ( primaryComponents != null )
		{
			// Primaries are scanned in returned order, and the first one related through
			// TC_Arrangement or TC_DefaultArrangement is returned as a BOM view revision. A null
			// array, null contexts or no match all fall through to null.
			for (int i = 0; i < primaryComponents.length; i++)
			{
				String context = (String)primaryComponents[i].getContext();
				if (context != null && (context.equals(IMANComponentAssemblyArrangement.ARRANGEMENT_RELATION_NAME) ||context.equals(IMANComponentAssemblyArrangement.DEFAULT_ARRANGEMENT_RELATION_NAME)) )
				{
					return (IMANComponentBOMViewRevision)primaryComponents[i].getComponent();
				}
			}
		}
		return owner;
	}


}
