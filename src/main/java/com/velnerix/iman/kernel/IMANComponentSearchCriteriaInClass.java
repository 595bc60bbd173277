package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * Client-side view of a search criterion that matches objects by classification class. Every
 * getter delegates to IMANComponentSearchCriteriaInClassType, so componentType must be that type
 * or the cast throws ClassCastException.
 */
public class IMANComponentSearchCriteriaInClass extends IMANComponentSearchCriteria
{
	/**
	 * To get the IMANClass object of the classification rule.
	 *
	 * @return IMANClass
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public IMANClass getIcsClass()
		throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaInClass.getIcsClass" );
			Journal.parameterIn( this );
			Journal.endParameter();
		}

		IMANClass aIMANClass = null;

		// The type object makes the server call with this component's uid. Any server failure
		// reaches the caller as IMANException.
		aIMANClass =
			((IMANComponentSearchCriteriaInClassType)componentType).getIcsClass( this );

		if( Journal.assertActive() )
		{
			Journal.returnValue("Get ICSClass ", aIMANClass);
			Journal.endMethod();
		}

		return aIMANClass;
	}
	
	/**
	 * To get the integer denoting Which product to classify this 
	 * particular rule, and per the IMANQuery qry_if_type flag options.
	 *
	 * @return int
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public int getIcsOptions()
		throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaInClass.getIcsOptions" );
			Journal.parameterIn( this );
			Journal.endParameter();
		}

		int anIcsOptions = 0;

		// The int is returned as the server stores it. Its meaning follows the IMANQuery
		// qry_if_type flag options given at create time.
		anIcsOptions =
			((IMANComponentSearchCriteriaInClassType)componentType).getIcsOptions( this );

		if( Journal.assertActive() )
		{
			Journal.returnValue("Get ICSClass", anIcsOptions);
			Journal.endMethod();
		}

		return anIcsOptions;
	}
	
	/**
	 * To get the attribute numbers that are part of the classification rule.
	 *
	 * @return int[]
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public int[] getUnct()
		throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaInClass.getUnct" );
			Journal.parameterIn( this );
			Journal.endParameter();
		}

		int[] anUnct = null;

		// The array is the attribute number sequence from the server reply. getValue() returns the
		// matching values.
		anUnct =
			((IMANComponentSearchCriteriaInClassType)componentType).getUnct( this );

		if( Journal.assertActive() )
		{
			Journal.returnValueArray("Get Unct", anUnct);
			Journal.endMethod();
		}

		return anUnct;
	}
	
	/**
	 * To get the values as string corresponding to the attribute number. 
	 * Userneeds to check the IMANClassAttributeDefinition to find out the 
	 * type of value.
	 *
	 * @return String[]
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public String[] getValue()
		throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaInClass.getValue" );
			Journal.parameterIn( this );
			Journal.endParameter();
		}

		String[] aValues = null;

		// Values always arrive as strings, whatever the attribute type. Parse them only after
		// checking IMANClassAttributeDefinition.
		aValues =
			((IMANComponentSearchCriteriaInClassType)componentType).getValue( this );

		if( Journal.assertActive() )
		{
			Journal.returnValueArray("Get Value", aValues);
			Journal.endMethod();
		}

		return aValues;
	}
}
