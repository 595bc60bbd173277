/*
 * Represents an incremental change element component. getParentAndChildComponents delegates to the
 * component's type object, and toString builds a label from the change_type property and the
 * revision held in incr_change_rev.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;

public class IMANComponentIncrementalChangeElement extends IMANComponent
{
	public static final String PREDECESOR_CONTEXT = "PSOccurrence::pred_list";

	/**
	 * Codes that toString matches against the integer change_type property.
	 */
	public static final short Incremental_Change_Add = 1;
	public static final short Incremental_Change_Remove = 2;
	public static final short Incremental_Change_Create = 3;
	public static final short Incremental_Change_Delete = 4;

	/**
	 * Numerically Both equals Adds | Removes (1 | 2 = 3).
	 */
	public static final short ICE_List_None = 0;

	public static final short ICE_List_Adds = 1;

	public static final short ICE_List_Removes = 2;

	public static final short ICE_List_Both = 3;


	public AIFComponentContext getParentAndChildComponents() throws IMANException
	{
		return ((IMANComponentIncrementalChangeElementType)componentType).getParentAndChildComponents(this);
	}

	public String toString()
	{		
		String description = "";

		try
		{
			String addDesc = "";
			IMANProperty changeProperty = getIMANProperty("change_type");
			// For example, change_type 2 with a revision object_string of R gives "Remove with R";
			// any value outside 1 to 4 gives "Unknown with R".
			if( changeProperty.getIntValue() == Incremental_Change_Add )
			{ 
				addDesc = "Add";
			}			
			else if( changeProperty.getIntValue() == Incremental_Change_Remove )
			{ 
				addDesc = "Remove";
			}
			else if( changeProperty.getIntValue() == Incremental_Change_Create )
			{ 
				addDesc = "Create";
			}
            else if( changeProperty.getIntValue() == Incremental_Change_Delete )
            { 
                addDesc = "Delete";
            }
			else{
				addDesc = "Unknown";
			}

			IMANComponentItemRevision incrChangeRev = 
				(IMANComponentItemRevision)getReferenceProperty("incr_change_rev");
			String strIncrChange  = "";				
			strIncrChange = incrChangeRev.getStringProperty("object_string");						
			description = addDesc + " with " + strIncrChange;
			
		}
		catch(Exception e1)
		{
			// Any failure, such as a missing property or a null revision, is caught before
			// description is assigned, so toString returns an empty string instead of throwing.
			System.out.println("Failed in toString");
		}

		return description;
	}

}
