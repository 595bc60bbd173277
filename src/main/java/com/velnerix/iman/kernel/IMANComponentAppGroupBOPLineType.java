package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppGroupBOPLine;
import com.velnerix.iman.kernel.icctstubs.ICCTAppGroupBOPLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppGroupBOPLineHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/**
 * A Component represents a component object in iMAN.
 *
 */ 
public class IMANComponentAppGroupBOPLineType extends IMANComponentBOPLineType
{
	
	/**
	 * Reinitialize the stub after a suspended session is resumed.
	 */
	void reinitialize()
		throws IMANException
	{

		if (Debug.isOn("session_suspension"))
			Debug.println("Reinitializing ICCTAppGroupBOPLine Stub");

		// Get a new resumed AppGroupBOPLine stub
		try
		{
			// The holder receives the component stub from the factory of the resumed session.
			ICCTAppGroupBOPLineHolder holder = new ICCTAppGroupBOPLineHolder();
			((ICCTAppGroupBOPLineFactory)((IMANComponentTypeFactory)session.getComponentFactory(
                                                  uid)).getFactoryStub2(
                                                                       session.getSessionStub())).getComponent(
                                                                                                         uid.getBytes(getIMANSession().getServerEncodingName()),
                                                                                                         holder);
	   		// Replaces the type's stub, so calls made after the resume use the new one.
	   		componentTypeStub = holder.value;
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}


   /**
    * Inserts the given component as a new child of the given line in the server.
    *
    *  @param cOcc     - [I] Parent line to insert the new child under
    *  @param childOcc - [I] The Component to insert as a new child         
    */
    void insertChild(IMANComponentAppGroupBOPLine cOcc, IMANComponent childOcc)
        throws IMANException
	{

        // Both UIDs are sent as bytes in the server encoding. Encoding, CORBA, ICCT and any other
        // failures, including null arguments, all reach the caller as IMANException.
        try
        {
            ((ICCTAppGroupBOPLine)getStub()).insertChild(cOcc.getUid().getBytes(
                                                         getServerEncodingName()),
                                            childOcc.getUid().getBytes(
                                                          getServerEncodingName()));
        }
        catch(UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
        catch(SystemException e)
        {
            throw new IMANException(e);
        }
        catch(ICCTException e)
        {
            throw new IMANException(e);
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }

	}

}
