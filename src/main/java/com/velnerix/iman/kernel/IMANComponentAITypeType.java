/*
 * Creates application interface types on the server and refreshes this type's remote stub. create
 * sends uid and description as string unions, receives component and type ids, resolves them to an
 * IMANComponentAIType through the component manager and fires a creation event. reinitialize
 * fetches the stub again for this type's uid through the registered factory and rejects a null
 * result.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceType;
import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceTypeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceTypeHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.util.log.Debug;

public class IMANComponentAITypeType
	extends IMANComponentType
{
	/**
	 * Creates a new application interface type.
	 */

	public IMANComponentAIType create(

		String                  		uid,

		String                    	description)

		throws IMANException
	{
		byteSeq_tHolder 							component_id = new byteSeq_tHolder();
		byteSeq_tHolder 							type_id;
		type_id = new byteSeq_tHolder();

		ICCTAppInterfaceType 						componentStub =

			(ICCTAppInterfaceType)getStub();

		try
		{
			stringValue_u 					string_u = new stringValue_u();

			// The uid is optional here, and when it is null its union is left unset, the same as a
			// null description.
			if (uid != null)
			{
				string_u.string_value(uid.getBytes(

						getServerEncodingName()));
			}

			stringValue_u 					desc = new stringValue_u();
			if (description != null)
			{
				desc.string_value(description.getBytes(

						getServerEncodingName()));
			}

			componentStub.create(

				string_u,

				desc,

				component_id,

				type_id);
		}

		catch (Exception exception)
		{
			throw new IMANException(exception);
		}

		// Return the app object

		IMANComponentAIType 	ai =

			(IMANComponentAIType)getIMANComponentManager().

				getIMANComponent(component_id, type_id);

		// The creation event is fired only after the new object has been resolved, so listeners
		// receive the client object and not raw ids.
		ai.fireComponentCreateEvent();

		return ai;
	}

	// NOTE: No destroy() method on AppInterfaceType!

	void reinitialize()
		throws IMANException
	{
		try
		{
			ICCTAppInterfaceTypeHolder 		holder =

				new ICCTAppInterfaceTypeHolder();

			ICCTAppInterfaceTypeFactory 		factory =

				(ICCTAppInterfaceTypeFactory)

				((IMANComponentAITypeFactory)session.

					getComponentFactory(this.uid)).

					getFactoryStub2(session.getSessionStub());

			factory.getComponent(this.uid.getBytes(getIMANSession().getServerEncodingName()), holder);

			// A null stub counts as failure so that componentTypeStub is never set to null. The
			// IMANException thrown here is caught by the handler below and wrapped a second time.
			if (holder.value == null)
			{
				if (Debug.isOn("session_suspension"))
				{
					Debug.println("ERROR:Unable to obtain stub again.");
				}

				throw new IMANException(

					new Exception("Can't get stub!"));
			}

			this.componentTypeStub = holder.value;
		}

		catch (Exception exception)
		{
			// The stack trace is always printed to standard error, and the extra Debug trace is
			// printed only when the "session_suspension" channel is on.
			exception.printStackTrace();

			if (Debug.isOn("session_suspension"))
			{
				Debug.printStackTrace();
			}

			throw new IMANException(exception);
		}
	}
}
