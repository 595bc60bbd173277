package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * Client-side criterion that matches one attribute by name, value and comparator. Getters delegate
 * to IMANComponentSearchCriteriaMappedAttributeType, which componentType must be, or the cast
 * throws ClassCastException.
 */
public class IMANComponentSearchCriteriaMappedAttribute extends IMANComponentSearchCriteria
{
	/**
	 * This method get the name of the attribute.
	 *@return String.
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public String getName()
		throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentItem.getName" );
			Journal.parameterIn( getUid() );
			Journal.parameterIn( this );
			Journal.endParameter();
		}

		String value = null;

		// Only this component's uid is sent to the server.
		value =
			((IMANComponentSearchCriteriaMappedAttributeType)componentType).getName( this );

		if( Journal.assertActive() )
		{
			Journal.returnValue("Get Name",value );
			Journal.endMethod();
		}

		return value;
	}
	
	/**
	 * This method get the value of the attribute.
	 *@return String.
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public String getValue()
		throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentItem.getValue" );
			Journal.parameterIn( getUid() );
			Journal.parameterIn( this );
			Journal.endParameter();
		}

		String value = null;

		value =
			((IMANComponentSearchCriteriaMappedAttributeType)componentType).getValue( this );

		if( Journal.assertActive() )
		{
			Journal.returnValue("Get Value",value );
			Journal.endMethod();
		}

		return value;
	}
	
	/**
	 * This method get the value of the attribute comparator for the attribute.
	 *@return int.
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public int getAttrComparator()
		throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentItem.getValue" );
			Journal.parameterIn( getUid() );
			Journal.parameterIn( this );
			Journal.endParameter();
		}

		int value = 0;

		// The comparator code comes back exactly as passed to create() as compare.
		value =
			((IMANComponentSearchCriteriaMappedAttributeType)componentType).getAttrComparator( this );

		if( Journal.assertActive() )
		{
			Journal.returnValue("Attribute Comparator",value );
			Journal.endMethod();
		}

		return value;
	}
}
