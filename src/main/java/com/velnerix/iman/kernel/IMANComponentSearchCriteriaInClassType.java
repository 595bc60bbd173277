package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaInClass;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaInClassFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaInClassHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.longValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import org.omg.CORBA.SystemException;

import java.io.UnsupportedEncodingException;

/**
 * Type object for InClass criteria. It turns Java arguments into the ICCTSearchCriteriaInClass
 * stub's union types, and every stub failure into IMANException.
 */
public class IMANComponentSearchCriteriaInClassType extends IMANComponentSearchCriteriaType
{
	/**
	 * This method can be used to get the list of query types under the 
	 * search criteria in class component.
	 * 
	 * @return String[]
	 */
	public String[] getSearchCriteriaInClassTypes()
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaInClassType.getSearchCriteriaInClassTypes" );
			Journal.endParameter();
		}

		String[] value = null;

		if( Journal.assertActive() )
		{
			Journal.returnValue("SearchCriteriaInClass Types", value);
			Journal.endMethod();
		}

		return value;
	}

	/**
	 * This method can be used to create a ICCTSearchCriteriaInClass component.
	 * @param		queryComp 		This is a search criterion name.
	 * @param 		imanClass 		This is a IMANClass object. This parameter cannot be null.
	 * @param 		option 			The integer denoting which product to classify this particular rule, and per the 
	 * 								IMANQuery qry_if_type flag options.
	 * @param 		qualifierType 	To decide which qualifier type is requested.
	 * 								0 = AV
	 * 								1=  AV_VALUE
	 * 								2 = VALUE_LIST
	 * 								3 = AV_ATTR_LINK
	 * @param 		unct 		 	The integer values array for attribute to enter.
	 * @param 		cavCount 	 	Total number of cav_values to be entered.
	 * @param 		cav_values  	This parameter supplies the cav_value to be entered.
	 *					
	 * @return IMANComponentSearchCriteriaInClass
	 * @throws IMANException
	 */
	public IMANComponentSearchCriteriaInClass  create( IMANComponent queryComp,
													IMANClass         imanClass,
													int               option,
													int               qualifierType,
													int[]             unct,
													int               cavCount,
													String[]          cav_values
												  )
		                                          	  throws IMANException
	{
		// create() reads unct and cav_values through their own lengths, so a null array throws
		// NullPointerException before any server call.
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaInClassType.create" );
			Journal.parameterIn(queryComp);
			Journal.parameterIn(imanClass);
			Journal.parameterIn(option);
			Journal.parameterIn(qualifierType);
			Journal.parameterIn(unct);
			Journal.parameterIn(cavCount);
			Journal.parameterIn(cav_values);
			Journal.endParameter();
		}

		byteSeq_tHolder  uid                   	 = new byteSeq_tHolder();
        byteSeq_tHolder  classuid                = new byteSeq_tHolder();
        
        // convert the int unct array into a longValue_u array
        longValue_u[] convertedUnct = new longValue_u[unct.length];
        // Each int becomes one longValue_u, in the same order. An empty unct gives an empty
        // sequence, for example {} gives a length-0 array.
        for( int count = 0; count < unct.length; count++ )
        {
        	convertedUnct[count] = new longValue_u();
        	convertedUnct[count].long_value( unct[count] );
        }
        
        // convert the String cav_values array into a stringValue_u array
        stringValue_u[] convertedValues = new stringValue_u[cav_values.length];
        // Each value is turned into bytes with the server encoding, the same encoding getValue
        // decodes with. A null element throws NullPointerException here.
        for( int count = 0; count < cav_values.length; count++ )
        {
        	convertedValues[count] = new stringValue_u();
        	try
        	{
        		convertedValues[count].string_value( cav_values[count].getBytes( getServerEncodingName() ) );
        	}
        	catch( UnsupportedEncodingException anException )
        	{
        		IMANException ime = new IMANException( anException );

        		if( Journal.assertActive() )
        		{
        			Journal.printStackTrace( ime );
        		}

        		throw ime;
        	}
        }
        
		//Get the stub for making the native call
		ICCTSearchCriteriaInClass theStub = ( ICCTSearchCriteriaInClass )getStub();

		try
		{
			// Both uids are sent in the server encoding. uid and classuid are out-parameters that
			// the stub fills with the new component's identity. The component manager turns them
			// into the returned object.
			theStub.create( queryComp.getUid().getBytes( getServerEncodingName() ),
							imanClass.getUid().getBytes( getServerEncodingName() ),
							option,
							qualifierType,
							convertedUnct,
							convertedValues,
							uid,
							classuid
						  );
		}
		catch( Exception anException )
		{
			// Every failure, CORBA SystemException included, is wrapped, so callers only handle
			// IMANException. The trace is printed only while the journal is active.
			IMANException ime = new IMANException( anException );

			if( Journal.assertActive() )
			{
				Journal.printStackTrace( ime );
			}

			throw ime;
		}

		//call getIMANComponent in the IMANComponentManager
		IMANComponentSearchCriteriaInClass aSearchCriteriaInClass = ( IMANComponentSearchCriteriaInClass )getIMANComponentManager().getIMANComponent( uid,classuid );

		if( Journal.assertActive() )
		{
			Journal.returnValue("SearchCriteriaInClass ", aSearchCriteriaInClass);
			Journal.endMethod();
		}

		return aSearchCriteriaInClass;
	}

	/**
	 * To get the IMANClass object of the classification rule.
	 *
	 * @param criteria search criteria in class component.
	 * @return IMANClass
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public IMANClass getIcsClass( IMANComponent criteria ) throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaInClassType.getIcsClass" );
			Journal.parameterIn( criteria );
			Journal.endParameter();
		}

		// The server fills both holders: uidValue with the criterion's classification object, and
		// classuid with that object's own class.
		uidValue_uHolder uidValue      	 = new uidValue_uHolder();
		uidValue_uHolder classuid        = new uidValue_uHolder();

		ICCTSearchCriteriaInClass theStub = ( ICCTSearchCriteriaInClass )getStub();

		try
		{
			theStub.getIcsClass( criteria.getUid().getBytes( getServerEncodingName() ), uidValue, classuid );

		}
		catch( Exception anException )
		{
			IMANException ime = new IMANException( anException );

			if( Journal.assertActive() )
			{
				Journal.printStackTrace( ime );
			}

			throw ime;
		}

		//call getIMANComponent in the IMANComponentManager
		IMANComponent anItemComp = getIMANComponentManager().
				getIMANComponent( uidValue, classuid );
		// The method returns the IMANClass of the component the server named, not the component
		// itself.
		IMANClass aClass = anItemComp.getIMANClass();

		if( Journal.assertActive() )
		{
			// The journal records the raw uid holder, not the class that is returned.
			Journal.returnValue("SearchCriteriaInClass ICSClass is :", uidValue);
			Journal.endMethod();
		}

		return aClass;
	}

	/**
	 * To get the integer denoting Which product to classify this 
	 * particular rule, and per the IMANQuery qry_if_type flag options.
	 *
	 * @param criteria search criteria in class component.
	 * @return int with object options 
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public int getIcsOptions( IMANComponent criteria ) throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaInClassType.getIcsOptions" );
			Journal.parameterIn( criteria );
			Journal.endParameter();
		}

		IntHolder options = new IntHolder();

		ICCTSearchCriteriaInClass theStub = ( ICCTSearchCriteriaInClass )getStub();

		try
		{
			theStub.getIcsOptions( criteria.getUid().getBytes( getServerEncodingName() ), options );
		}
		catch( Exception anException )
		{
			IMANException ime = new IMANException( anException );

			if( Journal.assertActive() )
			{
				Journal.printStackTrace( ime );
			}

			throw ime;
		}

		if( Journal.assertActive() )
		{
			Journal.returnValue( "SearchCriteriaInClass ics_options is :", options );
			Journal.endMethod();
		}

		return options.value;
	}

	/**
	 * To get the attribute numbers that are part of the classification rule.
	 *
	 * @param criteria search criteria in class component.
	 * @return int[] with unct attributes
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public int[] getUnct( IMANComponent criteria ) throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaInClassType.getUnct" );
			Journal.parameterIn( criteria );
			Journal.endParameter();
		}

		// The server call also fills options, but this method discards it. Only the unct sequence
		// is returned.
		IntHolder options = new IntHolder();
		longSeqValue_uHolder unct = new longSeqValue_uHolder();

		ICCTSearchCriteriaInClass theStub = ( ICCTSearchCriteriaInClass )getStub();

		try
		{
			theStub.getUnct( criteria.getUid().getBytes( getServerEncodingName() ), options, unct );
		}
		catch( Exception anException )
		{
			IMANException ime = new IMANException( anException );

			if( Journal.assertActive() )
			{
				Journal.printStackTrace( ime );
			}

			throw ime;
		}

		if( Journal.assertActive() )
		{
			Journal.returnValueArray( "SearchCriteriaInClass Unct is :", unct.value.seqValue() );
			Journal.endMethod();
		}

		// seqValue() unwraps the longSeqValue_u union the server filled into a plain int array.
		return unct.value.seqValue();
	}

	/**
	 * To get the values as string corresponding to the attribute number. 
	 * User needs to check the IMANClassAttributeDefinition to find out the 
	 * type of value.
	 *
	 * @param criteria search criteria in class component.
	 * @return String references
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public String[] getValue( IMANComponent criteria ) throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaInClassType.getValue" );
			Journal.parameterIn( criteria );
			Journal.endParameter();
		}

		//create the holder object
		IntHolder options = new IntHolder();
		// As in getUnct, options is filled but ignored. Only the string sequence is decoded.
		stringSeqValue_uHolder value = new stringSeqValue_uHolder();

		//Get the stub for making the native call
		ICCTSearchCriteriaInClass theStub = ( ICCTSearchCriteriaInClass )getStub();

		try
		{
			theStub.getValue( criteria.getUid().getBytes( getServerEncodingName() ), options, value );

			// Decoding with the server encoding sits inside the try, so an unsupported encoding
			// also surfaces as IMANException.
			String[] result = SequenceHelper.toStringArray( value, getServerEncodingName() );
			if( Journal.assertActive() )
			{
				Journal.endMethod();
			}
			return result;
		}
		catch( SystemException se )
		{
			// A CORBA system failure and any other exception end the same way. Each is logged when
			// the journal is active, then wrapped in IMANException.
			if( Journal.assertActive() )
			{
				Journal.printStackTrace( se );
			}

			throw new IMANException( se );
		}
		catch( Exception e )
		{
			if( Journal.assertActive() )
			{
				Journal.printStackTrace( e );
			}

			throw new IMANException( e );
		}
	}

	/**
	 * This method reinitializes this component class. Each 
	 * subclass must have it's own implementation.
	 */
	void reinitialize() throws IMANException
	{
		// Rebuilds componentTypeStub from the factory after session suspension. The assignment
		// comes last, so if any step throws, the old stub stays in place.
		if( Debug.isOn( "session_suspension" ) )
		{
			Debug.println( "Reinitializing ICCTSearchCriteriaInClass Stub" );
		}

		try
		{
			//Get this component's factory and facory stub
			IMANComponentTypeFactory theFactory = ( IMANComponentTypeFactory )session.getComponentFactory( uid );
			// The cast fails with ClassCastException, wrapped below, if the factory registered for
			// uid is not the InClass one.
			ICCTSearchCriteriaInClassFactory theFactoryStub = ( ICCTSearchCriteriaInClassFactory )theFactory.getFactoryStub2( session.getSessionStub() );

			//holder to hold the stub
			ICCTSearchCriteriaInClassHolder holder = new ICCTSearchCriteriaInClassHolder();

			//get the component stub from the factory
			theFactoryStub.getComponent( uid.getBytes( getIMANSession().getServerEncodingName() ), holder );

			//set the component type stub
			componentTypeStub = holder.value;
		}

		catch( Exception e )
		{
			throw new IMANException( e );
		}
	}
}
