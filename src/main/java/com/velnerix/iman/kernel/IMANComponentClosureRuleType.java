/*
 * Sends closure-rule requests through this type's server stub: creating a rule, adding or removing
 * rule text on an existing rule, and rebuilding the stub. Strings are encoded to bytes in the
 * server encoding before each call. Any failure inside the try blocks, including an encoding
 * error, is wrapped in IMANException. After create, the uid and type uid that the server writes
 * into holders are turned into a local component by the component manager. reinitialize replaces
 * componentTypeStub by asking the factory stub for this type's uid again.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTClosureRule;
import com.velnerix.iman.kernel.icctstubs.ICCTClosureRuleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTClosureRuleHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.util.log.Debug;

public class IMANComponentClosureRuleType extends IMANComponentType
{

	/**
  	 * Create a new IMANComponentClosureRule of this type with the given name,
	 * description and extra info.
  	 *
	 ** @param componentName The name.
	 ** @param componentDesc The description.
	 ** @param componentExtraInfo The extra info.
  	 ** @return IMANComponentClosureRule the new component.
  	 ** @exception IMANException Thrown if an error returned from the stub.
  	 */

	public IMANComponentClosureRule create(String componentName,
									 String componentDesc,
									 String componentExtraInfo)
		throws IMANException
	{
		// The stub writes the new component's uid and type uid into these holders, and the lookup
		// at the end of the method reads them.
		byteSeq_tHolder uid = new byteSeq_tHolder();
		byteSeq_tHolder typeUid = new byteSeq_tHolder();
		ICCTClosureRule cctStub =
			(ICCTClosureRule)getStub();
		try
		{
			/*
			 * Null arguments are passed as unset values
			 */
			stringValue_u componentName_ =
				new stringValue_u();
			if (componentName != null) componentName_.string_value(
									componentName.getBytes(getServerEncodingName()));
			stringValue_u componentDesc_ =
				new stringValue_u();
			if (componentDesc != null) componentDesc_.string_value(
								componentDesc.getBytes(getServerEncodingName()));
            stringValue_u componentExtraInfo_ =
				new stringValue_u();
			if (componentExtraInfo != null) componentExtraInfo_.string_value(
						componentExtraInfo.getBytes(getServerEncodingName()));
							
			cctStub.create(componentName_,
						   componentDesc_,
						   componentExtraInfo_,
						   uid,
						   typeUid);
		}
		catch(Exception e)
		{
			throw new IMANException(e);
		}	
				
		// This lookup runs only after the stub call succeeds, because any failure is rethrown
		// first. The manager resolves the filled holders to a component, which is cast to the
		// closure-rule subclass.
		return ((IMANComponentClosureRule)getIMANComponentManager().
				getIMANComponent(uid, typeUid));
	}

	public void removeRule(IMANComponentClosureRule rule, String name)
		throws IMANException
	{
		// The uid is read outside the try, so an exception from this call is not wrapped. A null
		// name instead fails inside the try and reaches the caller as an IMANException.
		String ruleUid = rule.getUid();
		try
		{
			ICCTClosureRule cctStub =
				(ICCTClosureRule)getStub();
			cctStub.removeRule(ruleUid.getBytes(
											getServerEncodingName()),
											name.getBytes(getServerEncodingName()));
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}		
	}

	public void addRule(IMANComponentClosureRule rule, String name)
		throws IMANException
	{
		String ruleUid = rule.getUid();
		try
		{
			ICCTClosureRule cctStub =
				(ICCTClosureRule)getStub();
			cctStub.addRule(ruleUid.getBytes(
											getServerEncodingName()),
											name.getBytes(getServerEncodingName()));
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}		
	}

	/**
	 * Rebuilds the type stub from the factory stub that the session's component factory supplies
	 * for this type's uid.
	 */
	void reinitialize() throws IMANException
	{
		if (Debug.isOn("session_suspension"))
		{
			Debug.println("Reinitializing ICCTClosureRule Stub");
		}

		try
		{

			ICCTClosureRuleHolder icctHolder =
				new ICCTClosureRuleHolder();
			ICCTClosureRuleFactory icctFactory =
				(ICCTClosureRuleFactory)
				((IMANComponentTypeFactory) session.getComponentFactory(uid)).
				getFactoryStub2(session.getSessionStub());
			// The factory fills the holder, and its value replaces componentTypeStub for the calls
			// that follow.
			icctFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), icctHolder);
			componentTypeStub = icctHolder.value;
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}
	
}
