/*
 * Creates GDE types and GDE objects on the server, removes GDE types, lists the GDE type names,
 * and rebuilds this type's server stub. Create and remove calls follow one pattern: journal the
 * parameters when the journal is active, encode the string arguments in the server encoding, then
 * call the ICCTGDE stub. For the create calls, the stub fills a uid holder and a type holder, the
 * component manager turns them into a managed component, and a create event is fired. Any stub
 * failure is rethrown as an IMANException. reinitialize fetches a fresh stub through the type
 * factory and stores it in componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.iman.kernel.icctstubs.ICCTGDE;
import com.velnerix.iman.kernel.icctstubs.ICCTGDEFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTGDEHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
* IMANComponentGDEType is the component type for GDE objects and GDE types.

*/
public class IMANComponentGDEType extends IMANComponentFormType
{

	/**
	* Creates a gde type.
	* @param type, name of gde
	* @param description, description of gde
	* @param classType, description of classType
	* @param roles, array of view types
	*/
	public IMANComponentGDEType createGDEType(
		String type,
		String description,
		int classType,
		IMANComponentViewType[] roles)
		throws IMANException
	{
		byteSeq_tHolder uidHolder;
		byteSeq_tHolder typeHolder;
		ICCTGDE myStub;

		// Parameters are journaled as bytes in the server encoding. An unsupported encoding aborts
		// the method before any server call. type is dereferenced here and again below, while
		// description may be null.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentGDE.create");
			try
			{
				Journal.parameterIn(type.getBytes(getServerEncodingName()));
				Journal.parameterIn(description == null ? null
					: description.getBytes(getServerEncodingName()));
				Journal.parameterIn(classType);
				Journal.parameterIn(roles);
			}
			catch (UnsupportedEncodingException uee)
			{
				throw new IMANException(uee);
			}
			Journal.endParameter();
		}

		uidHolder = new byteSeq_tHolder();
		typeHolder = new byteSeq_tHolder();
		myStub = (ICCTGDE) this.getStub();

		try
		{
			// When description is null, no string_value is set, so the union goes to the server
			// with no value.
			stringValue_u desc_u = new stringValue_u();
			if (description != null)
			{
				desc_u.string_value(description.getBytes(
					getServerEncodingName()));
			}

			// create a string array.
			String[] _roles = new String[roles == null ? 0 : roles.length];

			uidSeqValue_u uidSeq_u = new uidSeqValue_u();
			uidSeq_u.__default();

			// Each role view type is reduced to its uid and later encoded as a byte sequence. For
			// example, two roles give two uid strings, while null or empty roles send a
			// zero-length sequence.
			if (roles != null && roles.length > 0)
			{
				for (int i = 0; roles != null && i < roles.length; i++)
				{
					_roles[i] = roles[i].getUid();
				}
			}

			// On success the stub writes the new object's uid and type into uidHolder and
			// typeHolder, which the component lookup below depends on.
			myStub.createGDEType(
				type.getBytes(getServerEncodingName()),
				desc_u,
				classType,
				SequenceHelper.toByteSequenceArray(
					_roles,
					getServerEncodingName()),
				uidHolder,
				typeHolder);
		}
		catch (Exception exception)
		{
			// Encoding errors and stub errors both end up here and are wrapped in the same way, so
			// callers only ever see IMANException.
			IMANException imanException = new IMANException(exception);
			if (Journal.assertActive())
				Journal.printStackTrace(imanException);

			throw imanException;
		}

		// Instantiate the managed object and fire the create event.
		IMANComponentGDEType myObject =
			(IMANComponentGDEType) getIMANComponentManager().getIMANComponent(
				uidHolder,
				typeHolder);
		// The event fires only after the component manager has resolved the object, so listeners
		// receive the managed instance returned to the caller.
		myObject.fireComponentCreateEvent();

		if (Journal.assertActive())
		{
			Journal.returnValue("newGDEType", myObject);
			Journal.endMethod();
		}
		return myObject;
	}
	
	/**
	 * Removes a gde type and fires a delete event for it.
	 *
	 */
	public void removeGDEType(IMANComponentGDEType gde) throws IMANException
	{
		if ( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentGDEType.remove" );
			Journal.parameterIn( gde );
			Journal.endParameter();
		}
		ICCTGDE myStub = (ICCTGDE)this.getStub();
		try
		{
			// The server identifies the GDE type to remove by its uid encoded in the server
			// encoding.
			myStub.removeGDEType( gde.getUid().getBytes(
				getServerEncodingName() ) );
		}
		catch( Exception exception )
		{
			IMANException imanException = new IMANException( exception );
			if ( Journal.assertActive() )
				Journal.printStackTrace( imanException );

			throw imanException;
		}

		// The delete event and the type-service cleanup run only after the server removal returns.
		// If the stub throws, neither happens and the cached type component stays.
		getComponentManager().fireAIFComponentEvent(
			new AIFComponentDeleteEvent( getSession(), gde ) );

		// run through the session type service to clear the current object.
		session.getTypeService().clearTypeComponent( gde.getUid() );
		if ( Journal.assertActive() )
			Journal.endMethod();
	}

	/**
	* Creates a gde.
	* @param type, name of gde
	* @param description, description of gde
	* @param dataString, dataString of the gde.
	*/
	public IMANComponentGDE createGDE(
		String type,
		String description,
		String dataString)
		throws IMANException
	{
		byteSeq_tHolder uidHolder;
		byteSeq_tHolder typeHolder;
		ICCTGDE myStub;

		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentGDE.create");
			try
			{
				Journal.parameterIn(type.getBytes(getServerEncodingName()));
				Journal.parameterIn(
					description.getBytes(getServerEncodingName()));
				Journal.parameterIn(
					dataString.getBytes(getServerEncodingName()));
			}
			catch (UnsupportedEncodingException uee)
			{
				throw new IMANException(uee);
			}
			Journal.endParameter();
		}

		uidHolder = new byteSeq_tHolder();
		typeHolder = new byteSeq_tHolder();
		myStub = (ICCTGDE) this.getStub();

		try
		{
			stringValue_u desc_u = new stringValue_u();
			if (description != null)
			{
				desc_u.string_value(description.getBytes(
					getServerEncodingName()));
			}

			// dataString is sent as bytes in the server encoding alongside the description union,
			// which is built the same way as in createGDEType.
			myStub.createGDE(
				type.getBytes(getServerEncodingName()),
				desc_u,
				dataString.getBytes(getServerEncodingName()),
				uidHolder,
				typeHolder);
		}
		catch (Exception exception)
		{
			IMANException imanException = new IMANException(exception);
			if (Journal.assertActive())
				Journal.printStackTrace(imanException);

			throw imanException;
		}

		// Instantiate the managed object and fire the create event.
		IMANComponentGDE myObject =
			(IMANComponentGDE) getIMANComponentManager().getIMANComponent(
				uidHolder,
				typeHolder);
		// The resolved component is cast to IMANComponentGDE, so the type the server returns must
		// map to that class.
		myObject.fireComponentCreateEvent();

		if (Journal.assertActive())
		{
			Journal.returnValue("newGDE", myObject);
			Journal.endMethod();
		}
		return myObject;
	}


	public String[] getTypeNames() throws IMANException
	{
		if ( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentType.getTypeNames" );
			Journal.endParameter();
		}

		ICCTGDE myStub = ( ICCTGDE )getStub();
		String[] typeNames = null;

		try
		{
			uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
			uidSeqValue_uHolder numHolder = new uidSeqValue_uHolder();

			// The stub fills both holders, and componentArray turns them into components.
			// typeNames[i] is the type of the i-th component, so an empty result gives an empty
			// array.
			myStub.getGDETypes( uidHolder, numHolder );

			IMANComponent[] components = componentArray( uidHolder, numHolder);
			typeNames = new String[ components.length ];
			for ( int i = 0; i < components.length; i++ )
			{
				typeNames[ i ] = components[ i ].getType();
			}
		}
		catch ( Exception e )
		{
			if ( Journal.assertActive() )
				Journal.printStackTrace( e );

			throw new IMANException( e );
		}

		if ( Journal.assertActive() )
		{
			Journal.returnValueArray( "TypeNames", typeNames );
			Journal.endMethod();
		}
		return typeNames;
	}

   /**
	 * reinitialize the stub.
	 */
	void reinitialize() throws IMANException
	{
		// The debug message is printed only when the "session_suspension" debug flag is on.
		if(Debug.isOn("session_suspension")  )
		{
			Debug.println("Reinitializing ICCTGDE Stub");
		}
		try
		{
			ICCTGDEHolder for_stub;
			ICCTGDEFactory gdeFactory;

			// The component factory registered for this type's uid is asked for its factory stub
			// against the current session stub.
			gdeFactory = (ICCTGDEFactory)
				( (IMANComponentTypeFactory)
					session.getComponentFactory(this.uid) ).getFactoryStub2(
						session.getSessionStub() );

			for_stub = new ICCTGDEHolder();
			gdeFactory.getComponent(
				uid.getBytes( getIMANSession().getServerEncodingName() ),
				for_stub);
			// The new stub returned by getComponent replaces the previous componentTypeStub for
			// this type. Any failure while fetching it is rethrown as an IMANException and leaves
			// the field unchanged.
			componentTypeStub = for_stub.value;
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}
}
