/*
 * Creates configuration contexts, copies an existing one under a new name, and rebuilds this
 * type's stub. create and saveAs encode non-null strings in the server encoding into stringValue_u
 * unions, call the stub, and wrap any failure in IMANException. create resolves the returned uid
 * and type uid holders through the component manager. saveAs receives only the new uid, decodes it
 * back to a string and resolves it using this type's own uid. The package-private saveAs is
 * reached from IMANComponentConfigurationContext.saveAs, which adds its own journal entries around
 * this call.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTConfigurationContext;
import com.velnerix.iman.kernel.icctstubs.ICCTConfigurationContextFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTConfigurationContextHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

public class IMANComponentConfigurationContextType extends IMANComponentType
{

	/**
  	 * Create a new IMANComponentConfigurationContext of this type with the given name,
	 * description and extra info.
  	 *
	**@param componentName The name.
	**@param componentDesc The description.
	**@param componentExtraInfo The extra info.
  	**@return IMANComponentConfigurationContext the new component.
  	**@exception IMANException Thrown if an error returned from the stub.
  	 */

	public IMANComponentConfigurationContext create(String componentName,
									 String componentDesc,
									 String componentExtraInfo)
		throws IMANException
	{
		// The server writes the new context's uid and type uid into these holders, which are read
		// only after the call succeeds.
		byteSeq_tHolder uid = new byteSeq_tHolder();
		byteSeq_tHolder typeUid = new byteSeq_tHolder();
		ICCTConfigurationContext cctStub =
			(ICCTConfigurationContext)getStub();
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
				
		// The cast relies on the manager mapping the returned type uid to the
		// configuration-context component class.
		return ((IMANComponentConfigurationContext)getIMANComponentManager().
				getIMANComponent(uid, typeUid));
	}

	/**
	 * Rebuilds the stub by asking the factory stub, obtained through the session's component
	 * factory for this type's uid, for the component again.
	 */
	void reinitialize() throws IMANException
	{
		if (Debug.isOn("session_suspension"))
		{
			Debug.println("Reinitializing ICCTConfigurationContext Stub");
		}

		try
		{

			ICCTConfigurationContextHolder icctHolder =
				new ICCTConfigurationContextHolder();
			ICCTConfigurationContextFactory icctFactory =
				(ICCTConfigurationContextFactory)
				((IMANComponentTypeFactory) session.getComponentFactory(uid)).
				getFactoryStub2(session.getSessionStub());
			icctFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), icctHolder);
			// The refreshed value replaces componentTypeStub for the calls that follow.
			this.componentTypeStub = icctHolder.value;
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}

	/**
	 * Copies the given context on the server under a new name and description, then returns the
	 * local component for the copy. Only the context and name are journaled; the description is
	 * not.
	 */
	IMANComponentConfigurationContext saveAs(IMANComponentConfigurationContext context, String name, String desc)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentConfigurationContextType.saveAs");
			Journal.parameterIn(context);
			Journal.parameterIn(name);
			Journal.endParameter();
		}
		
		// Only a uid comes back from saveAs, with no type uid, unlike create.
		byteSeq_tHolder newUidHolder = new byteSeq_tHolder();
		ICCTConfigurationContext cctStub =
			(ICCTConfigurationContext)getStub();

			try
			{
			stringValue_u componentName =
				new stringValue_u();
			// As in create, a null name or description is sent as an unset union value.
			if (name != null) componentName.string_value(
									name.getBytes(getServerEncodingName()));
			stringValue_u componentDesc =
				new stringValue_u();
			if (desc != null) componentDesc.string_value(
								desc.getBytes(getServerEncodingName()));
											
			// The source context is identified by its uid bytes, and the server writes the copy's
			// uid into newUidHolder.
			cctStub.saveAs(context.getUid().getBytes(getServerEncodingName()),
			               componentName,
						   componentDesc,
						   newUidHolder);
		}
		catch (Exception e)
		{
			IMANException ex = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ex);
			}
			throw ex;
		}

		String newUid;
		try
		{
			// Decoding uses the same server encoding as the request. An unsupported encoding is
			// journaled and wrapped in the same way as a stub failure.
			newUid =  SequenceHelper.toString(newUidHolder, getServerEncodingName());
		}
		catch (UnsupportedEncodingException ex)
		{
			IMANException imanEx = new IMANException(ex);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(imanEx);
			}
			throw imanEx;
		}

		// This type object's own uid supplies the type uid for the lookup, because the server call
		// returns none for the copy.
		IMANComponentConfigurationContext newConfigContext = (IMANComponentConfigurationContext)getIMANComponentManager().getIMANComponentGivenUid(newUid, getUid());
		if (Journal.assertActive())
		{
			Journal.returnValue("saveAs ConfigurationContext", newConfigContext);
			Journal.endMethod();
		}
		
		return newConfigContext;
	}
	
}
