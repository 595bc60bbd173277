/*
 * Creates signoff profile components through the server stub and can reload that stub. create
 * turns the optional group and role into uid values, has the stub make the profile, and registers
 * the returned uids with the component manager. It then ties the profile to its Select Signoff
 * task definition in two steps. First the profile caches the definition, so its setters fire
 * change events on it. Then the definition lists the profile under signoff_profiles.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSignoffProfileFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffProfileHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSignoffProfile;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
* This class is the type for Profiles (see IMANComponentProfile).
*/
public class IMANComponentProfileType extends IMANComponentType
{
	/**
	 * Replaces componentTypeStub with a fresh stub fetched for this type's uid through the signoff
	 * profile factory. The uid is encoded in the server's encoding, and any failure
	 * reaches the caller as an IMANException.
	 */
	void reinitialize() throws IMANException
	{
		// The trace line prints only when the session_suspension debug flag is on; the reload runs
		// either way.
		if (Debug.isOn("session_suspension"))
		{
			Debug.println("Reinitializing ICCTSignoffProfile Stub");
		}
		
		try
		{
			// get the server component stub
			ICCTSignoffProfileHolder componentHolder =
				new ICCTSignoffProfileHolder();
			
			// The factory is looked up by this type's uid and cast to the signoff profile factory;
			// a failed cast lands in the catch below like any other error.
			ICCTSignoffProfileFactory factoryStub = (ICCTSignoffProfileFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
			factoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentHolder);
			componentTypeStub = componentHolder.value;

		}
		catch(Exception ex)
		{
			throw new IMANException(ex);
		}
	}

	/**
	 * Either group or role may be null, and the matching uidValue_u is then sent as constructed,
	 * with no uid set. _taskDefinition may also be null, in which case the profile is created but
	 * attached to no definition.
	 */
	public IMANComponent create(IMANComponentGroup _group, IMANComponentRole _role,
			boolean _allowSubgroups, int _numToSignoff, IMANComponentSelectSignoffTaskTemplate _taskDefinition)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProfileType.create");
			Journal.parameterIn(_group);
			Journal.parameterIn(_role);
			Journal.parameterIn(_allowSubgroups);
			Journal.parameterIn(_numToSignoff);
			Journal.parameterIn(_taskDefinition);
			Journal.endParameter();
		}
		IMANComponent rval = null;
		if (Debug.isOn("signoff"))
			Debug.println("signoff", "Creating Profile with group [" + (_group == null ? "null" : _group.toString()) + "], role [" + (_role == null ? "null" : _role.toString()) + "], " + (_allowSubgroups ? "Allow subgroups" : "Disallow subgroups") + ", numToSignoff [" + _numToSignoff + "]");
		byteSeq_tHolder uidHolder = new byteSeq_tHolder();
		byteSeq_tHolder secondaryUidHolder = new byteSeq_tHolder();
		ICCTSignoffProfile stub = (ICCTSignoffProfile)getStub();

		uidValue_u groupUidValue = new uidValue_u();
		uidValue_u roleUidValue = new uidValue_u();
		try
		{
			if (_group != null)
				groupUidValue.uid_value(_group.getUid().getBytes(getServerEncodingName()));
			if (_role != null)
				roleUidValue.uid_value(_role.getUid().getBytes(getServerEncodingName()));
		}
		catch(UnsupportedEncodingException ex)
		{
			// An unknown server encoding name stops creation before the server is called.
			IMANException ime = new IMANException(ex);
			if (Journal.assertActive())
				Journal.printStackTrace(ime);
			throw ime;
		}

		try
		{
			// On success, uidHolder and secondaryUidHolder carry the uids the component manager
			// needs to build the local object.
			stub.create(groupUidValue, roleUidValue, _allowSubgroups, _numToSignoff, uidHolder, secondaryUidHolder);
		}
		catch (Exception exception)
		{
			IMANException ime = new IMANException(exception);
			Journal.printStackTrace(ime);
			throw ime;
		}
		// The test compares by reference against the NULLBYTEARRAY sentinel. When it matches, null
		// is returned and no local component, task link or change event is made.
		if(uidHolder.value == IMANComponent.NULLBYTEARRAY)
		{
			if (Journal.assertActive())
			{
				Journal.returnValue("component", rval);
				Journal.endMethod();
			}
			return rval;	
		}
		// create local object and register
		rval = getIMANComponentManager().getIMANComponent(uidHolder, secondaryUidHolder);
		// set cache reference to task definition parent
		((IMANComponentProfile)rval).setTaskDefinition(_taskDefinition);

		// Adds this profile to task definition
		if (_taskDefinition != null)
		{
			if (Debug.isOn("epm,signoff"))
				Debug.println("Adding signoff profile " + rval.getUid() + " [" + rval.toString() + "] to task definition " + _taskDefinition.getUid() + " [" + _taskDefinition.toString() + "]");
			_taskDefinition.add("signoff_profiles", rval);
		}
		if (Journal.assertActive())
		{
			Journal.returnValue("component", rval);
			Journal.endMethod();
		}
		return rval;
	}
	
	protected void refresh(IMANComponent wc, int operation) throws IMANException
	{
		// Nothing to refresh.
	}
}
