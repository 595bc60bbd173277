/*
 * Rebuilds this type's server stub: reinitialize looks up the component factory registered for the
 * type's own uid, requests the component for that same uid in the server encoding, and stores it
 * as componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTLOAProxyFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTLOAProxyHolder;
import com.velnerix.util.log.Debug;

/**
 *
 * Class deals with <code>ICCTLOAProxyFactory</code> objects.
 *
 */
public class IMANComponentLOAProxyType extends IMANComponentType
{
    void reinitialize( ) throws IMANException
    {
    if (Debug.isOn("session_suspension"))
        Debug.println("Reinitializing ICCTLOAProxy Stub");

    try
    {
        ICCTLOAProxyFactory factoryStub = (ICCTLOAProxyFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid))
                        .getFactoryStub2(session.getSessionStub());

        ICCTLOAProxyHolder iLOAProxyHolderC = new ICCTLOAProxyHolder();
        factoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), iLOAProxyHolderC);
        componentTypeStub = iLOAProxyHolderC.value;
    }
    catch( Exception e )
    {
        // Any failure is rethrown wrapped in IMANException; if it occurs before the holder is
        // read, componentTypeStub keeps its previous value.
        throw new IMANException(e);
    }
    }
}
