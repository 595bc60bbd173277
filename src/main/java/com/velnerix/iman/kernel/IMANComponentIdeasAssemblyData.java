/*
 * Reads each array-valued property of this component only once, on the first call to its getter,
 * and keeps the result in a private field so later calls return that same array without another
 * property lookup.
 */
package com.velnerix.iman.kernel;

/**
 * Represents IDEAS Assembly data; each property is read once and then cached.
 */
public class IMANComponentIdeasAssemblyData extends IMANComponent
{
	/**
	 * A null field means the property has not been read yet; if the read throws, the field stays
	 * null and the next call tries again.
	 */
	private int[] tmtId;
	private int[] tmtIdInChild;
	private int[] tmtIdOfChild;
	private int[] tmtIdOfParent;
	private int[] childId;
	private String[] name;
	private int[] seqOrder;
	private boolean[] bomExclusion;
	private IMANComponent[] targetObject;
	
	public IMANComponent[] getTargetObject() throws IMANException
	{
		if( targetObject == null )
		{
			targetObject = getIMANProperty( "target_object" ).getReferenceValueArray();
		}
		
		// The cached array itself is returned, not a copy, so a caller that writes into it changes
		// what every later call sees.
		return targetObject;
	}
	
	public int[] getTmtIds() throws IMANException
	{
		if( tmtId == null )
		{
			tmtId = getIMANProperty( "tmt_id" ).getIntValueArray();
		}
		
		return tmtId;
	}
	
	public int[] getTmtInChildIds() throws IMANException
	{
		if( tmtIdInChild == null )
		{
			tmtIdInChild = getIMANProperty( "tmt_id_in_child" ).getIntValueArray();
		}
		
		return tmtIdInChild;
	}

	public int[] getTmtOfChildIds() throws IMANException
	{
		if( tmtIdOfChild == null )
		{
			tmtIdOfChild = getIMANProperty( "tmt_id_of_child" ).getIntValueArray();
		}
		
		return tmtIdOfChild;
	}

	public int[] getTmtOfParentIds() throws IMANException
	{
		if( tmtIdOfParent == null )
		{
			tmtIdOfParent = getIMANProperty( "tmt_id_of_parent" ).getIntValueArray();
		}
		
		return tmtIdOfParent;
	}	
	
	public int[] getChildIds() throws IMANException
	{
		if( childId == null )
		{
			childId = getIMANProperty( "child_id" ).getIntValueArray();
		}
		
		return childId;
	}

	public int[] getSequenceOrders() throws IMANException
	{
		if( seqOrder == null )
		{
			seqOrder = getIMANProperty( "sequence_order" ).getIntValueArray();
		}
		
		return seqOrder;
	}

	public boolean[] getBomExclusions() throws IMANException
	{
		if( bomExclusion == null )
		{
			// Unlike the id getters, this property is read through getLogicalValueArray, so its
			// cache holds booleans.
			bomExclusion = getIMANProperty( "bom_exclusion_status" ).getLogicalValueArray();
		}
		
		return bomExclusion;
	}

	public String[] getNames() throws IMANException
	{
		if( name == null )
		{
			name = getIMANProperty( "name" ).getStringValueArray();
		}
		
		return name;
	}
	
}
