/*
 * Validation data operations are sent to this type's remote stub, and every string and uid is
 * first turned into bytes in the server encoding. Create, modify and delete write their arguments
 * to the journal when it is active, and each wraps any failure in an IMANException. The
 * client-side follow-up runs only after the remote call returns: create loads, saves and announces
 * the new component, and delete fires a delete event. reinitialize fetches a new stub for this
 * type's uid and puts it in componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationData;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationDataFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationDataHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

public class IMANComponentValidationDataType extends IMANComponentType
{
	public IMANComponentValidationDataType()
	{
		setToStringProperty("validation_name");
	}

	/**
	 * Only the target's uid is sent. Any exception, including a NullPointerException for a null
	 * argument or a failed encoding, is rethrown wrapped in an IMANException, and nothing is
	 * journaled.
	 */
	public void invokeValidationProcess(IMANComponent p_imancomponent)throws IMANException
	{
		try
		{
			((ICCTValidationData)getStub()).invokeValidationProcess(p_imancomponent.getUid().getBytes(getServerEncodingName()));
		}
		catch(Exception exception)
		{
			throw new IMANException(exception);
		}
	}

	/**
	 * Returns the component for the uid the server assigns, already saved and with a create event
	 * fired. A null string argument leaves its union without a string value, and a null
	 * p_imancomponent is sent as an empty byte array.
	 */
	public IMANComponent createValidationData(String name, String description, String application, boolean canGroup, String closureRuleName, String utilityName, String utilityCommand, String arguments, IMANComponent p_imancomponent)throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentValidationDataType.createValidationData");
			Journal.parameterIn(name);
			Journal.parameterIn(description);
			Journal.parameterIn(application);
			Journal.parameterIn(canGroup);
			Journal.parameterIn(closureRuleName);
			Journal.parameterIn(utilityName);
			Journal.parameterIn(utilityCommand);
			Journal.parameterIn(arguments);
			Journal.parameterIn(p_imancomponent);
			Journal.endParameter();
		}
		IMANComponent imancomponent = null;
		try
		{
			ICCTValidationData iccvalidationdata = (ICCTValidationData)getStub();
			byteSeq_tHolder sequenceHolder = new byteSeq_tHolder();
			IMANPIEService imanpieservice = null;
			// Without a PIE service no closure rule can be resolved
			try
			{
				imanpieservice = session.getPIEService();
			}
			catch(Exception exception)
			{
				// The failure reaches the caller wrapped in an IMANException by the outer catch.
				throw exception;
			}
			// The server receives the uid of the closure rule named by closureRuleName rather than the
			// name.
			String closureRuleUid = imanpieservice.getClosureRuleByName(closureRuleName).getRuleUid();
			// Each optional string gets its own union. The value is set only when the argument is
			// non-null.
			stringValue_u stringvalue_u = new stringValue_u();
			if(name != null)
				stringvalue_u.string_value(name.getBytes(getServerEncodingName()));
			stringValue_u stringvalue_u1 = new stringValue_u();
			if(description != null)
				stringvalue_u1.string_value(description.getBytes(getServerEncodingName()));
			stringValue_u stringvalue_u2 = new stringValue_u();
			if(application != null)
				stringvalue_u2.string_value(application.getBytes(getServerEncodingName()));
			stringValue_u stringvalue_u3 = new stringValue_u();
			if(utilityName != null)
				stringvalue_u3.string_value(utilityName.getBytes(getServerEncodingName()));
			stringValue_u stringvalue_u4 = new stringValue_u();
			if(utilityCommand != null)
				stringvalue_u4.string_value(utilityCommand.getBytes(getServerEncodingName()));
			stringValue_u stringvalue_u5 = new stringValue_u();
			if(arguments != null)
				stringvalue_u5.string_value(arguments.getBytes(getServerEncodingName()));
			// An empty array, not null, stands for "no related component" in the remote call.
			byte abyte0[] = new byte[0];
			if(p_imancomponent != null)
				abyte0 = p_imancomponent.getUid().getBytes(session.getServerEncodingName());
			// The server order differs from this method's order. The rule uid from closureRuleName goes
			// seventh, between utilityCommand and arguments, and utilityName goes fifth, after canGroup.
			iccvalidationdata.createValidationData(stringvalue_u, stringvalue_u1, stringvalue_u2, canGroup, stringvalue_u3, stringvalue_u4, closureRuleUid.getBytes(session.getServerEncodingName()), stringvalue_u5, abyte0, sequenceHolder);
			// The new uid comes back through the holder as a byte sequence and is decoded with the
			// server encoding.
			String newUid = SequenceHelper.toString(sequenceHolder.value, getServerEncodingName());
			// The uid is resolved to a client component under this type's uid. If this lookup, the
			// save or the event fails, the catch below throws, and the caller does not get the
			// component back.
			imancomponent = componentManager.getIMANComponentGivenUid(newUid, getUid());
			imancomponent.save();
			imancomponent.fireComponentCreateEvent();
		}
		catch(Exception exception)
		{
			// Every failure is turned into one IMANException, whether it is checked or runtime and
			// whether it comes from the stub, an encoding or the lookup. Its stack trace is
			// journaled before it is thrown, and endMethod is then skipped.
			IMANException imanexception = new IMANException(exception);
			if(Journal.assertActive())
				Journal.printStackTrace(imanexception);
			throw imanexception;
		}
		// Reached only on success, so a return value is journaled only for a component that was
		// created and saved.
		if(Journal.assertActive())
		{
			Journal.returnValue("IMANComponentValidationDataType", imancomponent);
			Journal.endMethod();
		}
		return imancomponent;
	}

	/**
	 * Updates the validation data identified by p_imancomponent's uid, which must not be null.
	 * Name, application and closure rule are not parameters, so they cannot change here. Null
	 * strings and a null p_imancomponent1 are handled as in createValidationData. Nothing is saved
	 * or announced afterwards.
	 */
	public void modifyValidationData(IMANComponent p_imancomponent, String description, boolean canGroup, String utilityName, String utilityCommand, String arguments, IMANComponent p_imancomponent1)throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentValidationDataType.modifyValidationData");
			Journal.parameterIn(p_imancomponent);
			Journal.parameterIn(description);
			Journal.parameterIn(canGroup);
			Journal.parameterIn(utilityName);
			Journal.parameterIn(utilityCommand);
			Journal.parameterIn(arguments);
			Journal.parameterIn(p_imancomponent1);
			Journal.endParameter();
		}
		try
		{
			ICCTValidationData iccvalidationdata = (ICCTValidationData)getStub();
			stringValue_u stringvalue_u = new stringValue_u();
			if(description != null)
				stringvalue_u.string_value(description.getBytes(getServerEncodingName()));
			stringValue_u stringvalue_u1 = new stringValue_u();
			if(utilityName != null)
				stringvalue_u1.string_value(utilityName.getBytes(getServerEncodingName()));
			stringValue_u stringvalue_u2 = new stringValue_u();
			if(utilityCommand != null)
				stringvalue_u2.string_value(utilityCommand.getBytes(getServerEncodingName()));
			stringValue_u stringvalue_u3 = new stringValue_u();
			if(arguments != null)
				stringvalue_u3.string_value(arguments.getBytes(getServerEncodingName()));
			byte abyte0[] = new byte[0];
			if(p_imancomponent1 != null)
			{
				String componentUid = p_imancomponent1.getUid();
				abyte0 = componentUid.getBytes(session.getServerEncodingName());
			}
			// The target's uid goes first; the other values follow in this method's own parameter
			// order.
			iccvalidationdata.modifyValidationData(p_imancomponent.getUid().getBytes(session.getServerEncodingName()), stringvalue_u, canGroup, stringvalue_u1, stringvalue_u2, stringvalue_u3, abyte0);
		}
		catch(Exception exception)
		{
			IMANException imanexception = new IMANException(exception);
			if(Journal.assertActive())
				Journal.printStackTrace(imanexception);
			throw imanexception;
		}
		if(Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * Deletes the validation data on the server and passes both flags through unchanged.
	 */
	public void deleteValidationData(IMANComponent p_imancomponent, boolean flag, boolean flag1)throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentValidationDataType.deleteValidationData");
			Journal.parameterIn(p_imancomponent);
			Journal.parameterIn(flag);
			Journal.parameterIn(flag1);
			Journal.endParameter();
		}
		try
		{
			ICCTValidationData iccvalidationdata = (ICCTValidationData)getStub();
			iccvalidationdata.deleteValidationData(p_imancomponent.getUid().getBytes(session.getServerEncodingName()), flag, flag1);
		}
		catch(Exception exception)
		{
			IMANException imanexception = new IMANException(exception);
			if(Journal.assertActive())
				Journal.printStackTrace(imanexception);
			throw imanexception;
		}
		// This runs only when the remote delete returns without an exception, so listeners are
		// never told about a delete that threw.
		getComponentManager().fireAIFComponentEvent(new AIFComponentDeleteEvent(getSession(), p_imancomponent));
		if(Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * The session's factory for this type's uid gives a remote factory through getFactoryStub2,
	 * and that factory is asked for the stub with the same uid. Failures are written to the
	 * session_suspension debug channel and rethrown as IMANException.
	 */
	void reinitialize()throws IMANException
	{
		try
		{
			ICCTValidationDataHolder holder = new ICCTValidationDataHolder();
			IMANComponentValidationDataTypeFactory imancomponentvalidationdatatypefactory = (IMANComponentValidationDataTypeFactory)session.getComponentFactory(uid);
			ICCTValidationDataFactory iccvalidationdatafactory = (ICCTValidationDataFactory)imancomponentvalidationdatatypefactory.getFactoryStub2(session.getSessionStub());
			iccvalidationdatafactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			if(holder.value == null)
			{
				if(Debug.isOn("session_suspension"))
					Debug.println("ERROR:Unable to obtain stub again.");
				// This exception is caught by the block below and wrapped in a second
				// IMANException.
				throw new IMANException(new Exception("Can't get stub!"));
			}
			// The stub is assigned only after the null check, so a failed refetch leaves the old
			// stub in place.
			componentTypeStub = holder.value;
		}
		catch(Exception exception)
		{
			if(Debug.isOn("session_suspension"))
				Debug.printStackTrace();
			throw new IMANException(exception);
		}
	}
}
