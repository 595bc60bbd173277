/*
 * Wraps the ICCTAppearanceAttrDefinition stub returned by getStub() so callers can create, list,
 * name and delete appearance attribute definitions. Each public method follows one pattern:
 * journal the call when journaling is active, encode names and UIDs as bytes in the server
 * encoding, call the stub with holder objects that receive the results, wrap any failure in an
 * IMANException, then journal and return the result. UIDs that come back from the stub are
 * resolved into components through the component manager. After a session suspension, reinitialize
 * fetches this type's own stub again from its factory and stores it in componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrDefinition;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrDefinitionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppearanceAttrDefinitionHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
*
* <code>IMANComponentAppearanceAttrDefinitionType</code> is the type class for 
* <code>IMANComponentAppearanceAttrDefinition</code>.
*/
public class IMANComponentAppearanceAttrDefinitionType extends IMANComponentType	{
 
	/**
	* creates an <code>AppearanceAttrDefinition</code> whose name is the specified parameter. 
	*<br><br>if parameter is null, an <code>AppearanceAttrDefinition</code> will be created with no name.
	*
	* @param appearanceAttrDefinitionName the name for the created <code>AppearanceAttrDefinition</code> 
	*
	* @return the created <code>AppearanceAttrDefinition</code>
	*
	* @exception IMANException
	*/
	public IMANComponentAppearanceAttrDefinition create(String appearanceAttrDefinitionName) 
		throws IMANException { 
		// Journaling runs only while Journal.assertActive() is true; startMethod here is matched
		// by endMethod on the normal return path, while the failure path journals only the stack
		// trace before throwing.
		if (Journal.assertActive())	{
			Journal.startMethod("IMANComponentAppearanceAttrDefinitionType.create");
			Journal.parameterIn(appearanceAttrDefinitionName);
			Journal.endParameter();
		}
		// Stays null until the component manager resolves the new object; it is returned only
		// after that assignment succeeds.
		IMANComponentAppearanceAttrDefinition newAppearanceAttrDefinition = null;
		ICCTAppearanceAttrDefinition appearanceAttrDefinitionStub = (ICCTAppearanceAttrDefinition)getStub();
		// The stub fills these with the new object's uid and reference uid as byte sequences, and
		// both are handed together to getIMANComponent to build the component.
		byteSeq_tHolder uidBSHolder = new byteSeq_tHolder();
		byteSeq_tHolder refUidBSHolder = new byteSeq_tHolder();

		try	{
			// When the name is null the union is sent with no string value set, which is how a
			// definition with no name is requested.
			stringValue_u createName = new stringValue_u();
			if (appearanceAttrDefinitionName != null)
				createName.string_value(appearanceAttrDefinitionName.getBytes(getServerEncodingName()));
			appearanceAttrDefinitionStub.create(createName,uidBSHolder,refUidBSHolder);
			newAppearanceAttrDefinition = 
				(IMANComponentAppearanceAttrDefinition)getIMANComponentManager().getIMANComponent(uidBSHolder,refUidBSHolder);
		}
		catch (Exception exception)	{
			// Every exception from the encoding, the remote call or the cast is wrapped, so
			// callers see only IMANException.
			IMANException ne = new IMANException(exception);
			if (Journal.assertActive())	{
				Journal.printStackTrace(ne);
			}
			throw ne;
		}
		if (Journal.assertActive())	{
			Journal.returnValue("Created AppearanceAttrDefinition",newAppearanceAttrDefinition);
			Journal.endMethod();
		}
		return newAppearanceAttrDefinition;
	}

	/**
	 * gets all the <code>IMANComponentAppearanceAttrDefinition</code> instances.
	 * @return the all the <code>IMANComponentAppearanceAttrDefinition</code> instances 
	 *
	 * @exception IMANException
	 */
	public IMANComponentAppearanceAttrDefinition[] list() throws IMANException	{
		if (Journal.assertActive())	{
			Journal.startMethod("IMANComponentAppearanceAttrDefinitionType.list");
			Journal.endParameter();
		}


		// The stub fills both holders; each is converted to a uid string array and the two arrays
		// are passed together to getAccessibleComponents.
		uidSeqValue_uHolder uidHolder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder refUidHolder = new uidSeqValue_uHolder();

		ICCTAppearanceAttrDefinition pDefinitionStub = (ICCTAppearanceAttrDefinition)getStub();
		try	{
			pDefinitionStub.list(uidHolder,refUidHolder);
		}
		catch (Exception exception)	{
			if (Journal.assertActive())	{
				Journal.printStackTrace(exception);
			}
			throw new IMANException(exception);
		}
		IMANComponent[] definitionArray;
		try	{
			definitionArray = getIMANComponentManager().getAccessibleComponents(SequenceHelper.toUidArray(uidHolder.value,this.getServerEncodingName()),SequenceHelper.toUidArray(refUidHolder.value,this.getServerEncodingName()));
		}
		catch (java.io.UnsupportedEncodingException uee)	{
			// Only the encoding conversion can fail here; the error is wrapped without a stack
			// trace being journaled.
			throw new IMANException(uee);
		}
		IMANComponentAppearanceAttrDefinition[] IMANComponentAppearanceAttrDefinitions = new IMANComponentAppearanceAttrDefinition[definitionArray.length];
		// System.arraycopy checks each element's type, so the copy succeeds only when every
		// returned component is an IMANComponentAppearanceAttrDefinition; otherwise an unchecked
		// ArrayStoreException escapes unwrapped. An empty result gives an empty array.
		System.arraycopy(definitionArray,0,IMANComponentAppearanceAttrDefinitions,0,definitionArray.length);
		if (Journal.assertActive())	{
			Journal.returnValue("AppearanceAttrDefinitions",IMANComponentAppearanceAttrDefinitions);
			Journal.endMethod();
		}
		return IMANComponentAppearanceAttrDefinitions;
	}

	/**
	 * gets the name of <code>IMANComponentAppearanceAttrDefinition </code>.
	 * @param appearanceAttrDefinition  the <code>IMANComponentAppearanceAttrDefinition </code> whose name will be returned
	 * @return the name of <code>IMANComponentAppearanceAttrDefinition</code>
	 *
	 * @exception IMANException
	 */
	public String askName(IMANComponentAppearanceAttrDefinition appearanceAttrDefinition) throws IMANException	
	{
		if (Journal.assertActive())	{
			Journal.startMethod("IMANComponentAppearanceAttrDefinitionType.askName");
			Journal.parameterIn(appearanceAttrDefinition);
			Journal.endParameter();
		}
		String definitionName;
		try	{
			stringValue_uHolder nameHolder = new stringValue_uHolder();
			ICCTAppearanceAttrDefinition definitionStub = (ICCTAppearanceAttrDefinition)getStub();
			// A null argument fails with a NullPointerException at getUid, which the catch below
			// wraps like any other error.
			definitionStub.askName(appearanceAttrDefinition.getUid().getBytes(this.getServerEncodingName()),nameHolder);
			// If the returned union holds no string value the name is reported as an empty string,
			// so a successful call never returns null.
			if (nameHolder.value.is_string_value())
				definitionName = new String(nameHolder.value.string_value(),this.getServerEncodingName());
			else
				definitionName = "";
		}
		catch (Exception exception)	{
			IMANException ne = new IMANException(exception);
			if (Journal.assertActive())	{
				Journal.printStackTrace(ne);
			}
			throw ne;
		}
		if (Journal.assertActive())	{
			Journal.returnValue("Appearance AttrDefinition name",definitionName);
			Journal.endMethod();
		}
		return definitionName;
	}

	/**
	 * gets all the names of <code>IMANComponentAppearanceAttrDefinition</code> instances.
	 * @return the all the names of the <code>IMANComponentAppearanceAttrDefinition</code> instances 
	 *
	 * @exception IMANException
	 */
	public String[] askNames() throws IMANException	{
		if (Journal.assertActive())	{
			Journal.startMethod("IMANComponentAppearanceAttrDefinitionType.askNames");
			Journal.endParameter();
		}
		String[] definitionNames;
		try	{
			stringSeqValue_uHolder nameHolder = new stringSeqValue_uHolder();
			ICCTAppearanceAttrDefinition definitionStub = (ICCTAppearanceAttrDefinition)getStub();
			definitionStub.askNames(nameHolder);
			// The returned name sequence is decoded by SequenceHelper using the server encoding.
			definitionNames = SequenceHelper.toStringArray(nameHolder,this.getServerEncodingName());
		}
		catch (Exception exception)	{
			IMANException ne = new IMANException(exception);
			if (Journal.assertActive())	{
				Journal.printStackTrace(ne);
			}
			throw ne;
		}
		if (Journal.assertActive())	{
			Journal.returnValue("Appearance AttrDefinition names",definitionNames);
			Journal.endMethod();
		}
		return definitionNames;
	}

	/**
	 * deletes all the instances of <code>IMANComponentAppearanceAttrDefinition </code>.
	 * @param appearanceAttrDefinition the <code>IMANComponentAppearanceAttrDefinition</code> whose instances will be deleted
	 *
	 * @exception IMANException
	 */
	public void deleteInstances(IMANComponentAppearanceAttrDefinition appearanceAttrDefinition) throws IMANException	{
		if (Journal.assertActive())	{
			Journal.startMethod("IMANComponentAppearanceAttrDefinitionType.deleteInstances");
			Journal.parameterIn(appearanceAttrDefinition);
			Journal.endParameter();
		}
	
		ICCTAppearanceAttrDefinition definitionStub = (ICCTAppearanceAttrDefinition)getStub();
		try	{
			// Only the definition's uid, encoded in the server encoding, is sent; nothing is
			// returned.
			definitionStub.deleteInstances(appearanceAttrDefinition.getUid().getBytes(this.getServerEncodingName()));
		}
		catch (Exception exception)	{
			IMANException ne = new IMANException(exception);
			if (Journal.assertActive())	{
				Journal.printStackTrace(ne);
			}
			throw ne;
		}
		if (Journal.assertActive())	{
			Journal.endMethod();
		}
	}

	/**
	 * reestablishes the session cache (stubs, constants, etc.) that may be lost due to a 
	 * session suspension
	 *
	 * @exception IMANException
	 *
	 * @remarks
	 * do not require journaling, should only be called by <code>IMANSession</code>.
	 */
	void reinitialize()
		throws IMANException {
			// Tracing is printed only when the session_suspension debug flag is on.
			if (Debug.isOn("session_suspension"))
				Debug.println("Reinitializing "+
					"ICCTAppearanceAttrDefinition Stub");

			// reinitialize stub needed by IMANComponentManager
			try
			{
			ICCTAppearanceAttrDefinitionHolder holder = new ICCTAppearanceAttrDefinitionHolder();
			// The session maps this type's uid to its type factory, whose getFactoryStub2 turns
			// the session stub into the appearance attribute definition factory stub.
			ICCTAppearanceAttrDefinitionFactory factoryStub = (ICCTAppearanceAttrDefinitionFactory)
			(((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub()));
			// Fetching this type's own uid from the factory yields a fresh stub, which replaces
			// componentTypeStub.
			factoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),holder);
			componentTypeStub = holder.value;
			}
			catch(Exception e)
			{
			// Failures are wrapped without journaling, in line with the remark above.
			throw new IMANException(e);
			}
	}

}
