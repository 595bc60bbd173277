/*
 * Rebuilds componentTypeStub for appearance line types by asking the session for this uid's
 * component factory, getting its remote factory stub through the session stub, and fetching the
 * component by uid.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceLineHolder;
import com.velnerix.util.log.Debug;

/**
 * Type information for an IMANComponentMEAppearanceLine.
 * 
 */

public class IMANComponentMEAppearanceLineType extends
        IMANComponentMECfgLineType
{

    /**
     * Obtains and assigns componentTypeStub.
     * 
     * @throws IMANException
     */

    void reinitialize() throws IMANException
    {
        if (Debug.isOn("session_suspension"))
        {
            Debug.println("Reinitializing ICCTMEAppearanceLine Stub");
        }

        try
        {
            ICCTMEAppearanceLineHolder cth = new ICCTMEAppearanceLineHolder();
            IMANComponentTypeFactory factory = (IMANComponentTypeFactory) session
                    .getComponentFactory(uid);
            ICCTMEAppearanceLineFactory stub = (ICCTMEAppearanceLineFactory) factory
                    .getFactoryStub2(session.getSessionStub());
            // The uid is sent as bytes in the server's encoding, and getComponent fills the holder
            // cth.
            stub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), cth);
            componentTypeStub = cth.value;
        }
        catch (Exception e)
        {
            // Every failure, including a failed cast, reaches callers as an IMANException.
            throw new IMANException(e);
        }

    }

}
