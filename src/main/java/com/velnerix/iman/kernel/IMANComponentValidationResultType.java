/*
 * A validation result type that is displayed by validation_result and can refetch its remote stub.
 * reinitialize asks the session's factory for this type's uid. Through getFactoryStub2 and the
 * session stub it gets the component stub, and it stores that stub in componentTypeStub only when
 * it is not null.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTValidationResultFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTValidationResultHolder;
import com.velnerix.util.log.Debug;

public class IMANComponentValidationResultType extends IMANComponentType
{
	public IMANComponentValidationResultType()
	{
		setToStringProperty("validation_result");
	}

	void reinitialize() throws IMANException
	{
		try
		{
			ICCTValidationResultHolder holder = new ICCTValidationResultHolder();
			IMANComponentValidationResultTypeFactory imancomponentvalidationresulttypefactory = (IMANComponentValidationResultTypeFactory)session.getComponentFactory(uid);
			ICCTValidationResultFactory iccvalidationresultfactory = (ICCTValidationResultFactory)imancomponentvalidationresulttypefactory.getFactoryStub2(session.getSessionStub());
			iccvalidationresultfactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			if(holder.value == null)
			{
				if(Debug.isOn("session_suspension"))
					Debug.println("ERROR:Unable to obtain stub again.");
				// This is caught below after the debug trace and wrapped again in another
				// IMANException.
				throw new IMANException(new Exception("Can't get stub!"));
			}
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
