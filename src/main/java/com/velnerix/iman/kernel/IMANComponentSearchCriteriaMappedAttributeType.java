package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaMappedAttribute;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaMappedAttributeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaMappedAttributeHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/**
 * Type object for mapped-attribute criteria. It encodes names and values in the server charset,
 * and turns every stub failure into IMANException.
 */
public class IMANComponentSearchCriteriaMappedAttributeType extends IMANComponentSearchCriteriaType
{
	/**
	 * This method can be used to get the list of query types under the 
	 * search mapped attributes criteria name component.
	 * 
	 * @return String[]
	 */
	public String[] getSearchCriteriaMappedAttributeTypes()
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaMappedAttributeType.getSearchCriteriaMappedAttributeTypes" );
			Journal.endParameter();
		}

		String[] value = null;

		if( Journal.assertActive() )
		{
			Journal.returnValue("SearchCriteriaMappedAttribute Types", value);
			Journal.endMethod();
		}

		return value;
	}

	/**
	 * This method can be used to create a ICCTSearchCriteriaMappedAttribute component.
	 * 
	 * @param		queryComp 		This is a search criteria name.
	 * @param 		name  			This is the attribute name to match.
	 * @param 		value 			This is the attribute value to match.
	 * @param 		compare 		It denotes the value states the comparator of the attribute to match.
	 *								
	 * @return IMANComponentSearchCriteriaMappedAttribute
	 * @throws IMANException
	 */
	public IMANComponentSearchCriteriaMappedAttribute  create( IMANComponent queryComp,
															String  	name,
															String      value,
															int         compare
													       )
														          throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaMappedAttributeType.create" );
			Journal.parameterIn(queryComp);
			Journal.parameterIn(name);
			Journal.parameterIn(value);
			Journal.parameterIn(compare);
			Journal.endParameter();
		}

		byteSeq_tHolder      	uid         = new byteSeq_tHolder();
        byteSeq_tHolder      	classuid    = new byteSeq_tHolder();
        // A null name or value is still sent: its union goes to the server with no string_value
        // set.
        stringValue_u 			stringName  = new stringValue_u();
        
        //Create the string name object for passing to the native code
        if( name != null )
        {
	        try
	        {
	        	// An encoding failure is reported as IMANException before any server call is made.
	        	stringName.string_value( name.getBytes( getServerEncodingName() ) );
			}
			catch( Exception e )
			{
				throw new IMANException( e );
			}
        }
        
        //Create the string value object for passing to the native code
        stringValue_u stringValue  = new stringValue_u();
        if( value != null )
        {
	        try
	        {
	        	stringValue.string_value( value.getBytes( getServerEncodingName() ) );
			}
			catch( Exception e )
			{
				throw new IMANException( e );
			}
        }

		//Get the stub for making the native call
		ICCTSearchCriteriaMappedAttribute theStub = ( ICCTSearchCriteriaMappedAttribute )getStub();

		try
		{
			// queryComp's uid is sent in the server encoding. uid and classuid are out-parameters
			// naming the new component, which the component manager resolves.
			theStub.create( queryComp.getUid().getBytes( getServerEncodingName() ),
							stringName,
							stringValue,
							compare,
							uid,
							classuid
						  );
		}
		catch( Exception anException )
		{
			// Any failure, CORBA SystemException included, is wrapped so callers only handle
			// IMANException.
			IMANException ime = new IMANException( anException );

			if( Journal.assertActive() )
			{
				Journal.printStackTrace( ime );
			}

			throw ime;
		}

		//call getIMANComponent in the IMANComponentManager
		IMANComponentSearchCriteriaMappedAttribute aSearchCriteriaMappedAttribute = ( IMANComponentSearchCriteriaMappedAttribute )getIMANComponentManager().getIMANComponent( uid,classuid );

		if( Journal.assertActive() )
		{
			Journal.returnValue("SearchCriteriaMappedAttribute ", aSearchCriteriaMappedAttribute);
			Journal.endMethod();
		}

		return aSearchCriteriaMappedAttribute;
	}

	/**
	 * To get the attribute name of the item object.
	 *
	 * @param criteria search criteria mapped attribute component.
	 * @return String with Attr name
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public String getName( IMANComponentSearchCriteriaMappedAttribute criteria ) throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaMappedAttributeType.getName" );
			Journal.parameterIn( criteria );
			Journal.endParameter();
		}
		
		// The server fills this holder with the name as encoded bytes inside a stringValue_u
		// union.
		stringValue_uHolder holder = new stringValue_uHolder();
		
		//Get the stub for making the native call
        ICCTSearchCriteriaMappedAttribute theStub = ( ICCTSearchCriteriaMappedAttribute )getStub();

		try
		{
			theStub.getName( criteria.getUid().getBytes( getServerEncodingName() ), holder );

			// Decoding sits inside the try, so an UnsupportedEncodingException becomes
			// IMANException too.
			String result = SequenceHelper.toString( holder.value.string_value(),getServerEncodingName() );
			if( Journal.assertActive() )
			{
				Journal.endMethod();
			}
			return result;

		}
		catch( SystemException se )
		{
			// The specific catches must stay ahead of catch( Exception ), because Java rejects a
			// subclass catch placed after its superclass. Every branch logs when the journal is
			// active, then wraps.
			if( Journal.assertActive() )
			{
				Journal.printStackTrace( se );
			}

			throw new IMANException( se );
		}
		catch( UnsupportedEncodingException use )
		{
			if( Journal.assertActive() )
			{
				Journal.printStackTrace( use );
			}

			throw new IMANException( use );
		}
		catch( ICCTException ie )
		{
			if( Journal.assertActive() )
			{
				Journal.printStackTrace( ie );
			}

			throw new IMANException( ie );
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
	 * To get the attribute value in string of the item object.
	 *
	 * @param criteria search criteria mapped attribute component.
	 * @return String with Attr value
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public String getValue( IMANComponentSearchCriteriaMappedAttribute criteria ) throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaMappedAttributeType.getValue" );
			Journal.parameterIn( criteria );
			Journal.endParameter();
		}
		
		stringValue_uHolder holder = new stringValue_uHolder();
		
		//Get the stub for making the native call
        ICCTSearchCriteriaMappedAttribute theStub = ( ICCTSearchCriteriaMappedAttribute )getStub();

		try
		{
			theStub.getValue( criteria.getUid().getBytes( getServerEncodingName() ), holder );

			// Decoded with the same server charset that create() used for encoding, so the bytes
			// round-trip.
			String result = SequenceHelper.toString( holder.value.string_value(),getServerEncodingName() );
			if( Journal.assertActive() )
			{
				Journal.endMethod();
			}
			return result;

		}
		catch( SystemException se )
		{
			if( Journal.assertActive() )
			{
				Journal.printStackTrace( se );
			}

			throw new IMANException( se );
		}
		catch( UnsupportedEncodingException use )
		{
			if( Journal.assertActive() )
			{
				Journal.printStackTrace( use );
			}

			throw new IMANException( use );
		}
		catch( ICCTException ie )
		{
			if( Journal.assertActive() )
			{
				Journal.printStackTrace( ie );
			}

			throw new IMANException( ie );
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
	 * To get the attribute comparator to compare the attribute of the item object.
	 *
	 * @param criteria search criteria mapped attribute component.
	 * @return int with Attribute Comparator
	 * @exception com.velnerix.iman.kernel.IMANException
	 */
	public int getAttrComparator( IMANComponentSearchCriteriaMappedAttribute criteria ) throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentSearchCriteriaMappedAttributeType.getAttrComparator" );
			Journal.parameterIn( criteria );
			Journal.endParameter();
		}

		// The server writes the comparator code into this holder.
		IntHolder options = new IntHolder();

		ICCTSearchCriteriaMappedAttribute theStub = ( ICCTSearchCriteriaMappedAttribute )getStub();

		try
		{
			theStub.getAttrComparator( criteria.getUid().getBytes( getServerEncodingName() ), options );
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
			Journal.returnValue( "SearchCriteriaMappedAttribute AttrComparator is :", options );
			Journal.endMethod();
		}

		// The int is returned unchanged. Its codes are whatever the caller passed to create().
		return options.value;
	}

	/**
	 * This method reinitializes this component class. Each 
	 * subclass must have it's own implementation.
	 */
	void reinitialize() throws IMANException
	{
		// Same rebuild as the InClass type. componentTypeStub is replaced only after every step
		// succeeds.
		if( Debug.isOn( "session_suspension" ) )
		{
			Debug.println( "Reinitializing ICCTSearchCriteriaMappedAttribute Stub" );
		}

		try
		{
			//Get this component's factory and facory stub
			IMANComponentTypeFactory theFactory = ( IMANComponentTypeFactory )session.getComponentFactory( uid );
			// The cast fails, wrapped as IMANException, if the factory for uid is not the
			// mapped-attribute one.
			ICCTSearchCriteriaMappedAttributeFactory theFactoryStub = ( ICCTSearchCriteriaMappedAttributeFactory )theFactory.getFactoryStub2( session.getSessionStub() );

			//holder to hold the stub
			ICCTSearchCriteriaMappedAttributeHolder holder = new ICCTSearchCriteriaMappedAttributeHolder();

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
