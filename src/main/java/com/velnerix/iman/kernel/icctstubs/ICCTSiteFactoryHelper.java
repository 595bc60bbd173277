/*
 * Turns a generic object reference into an ICCTSiteFactory proxy through ObjectReference._narrow,
 * either bound to a caller-supplied InterfaceClientSession or with no session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSiteFactory.
 */
public final class ICCTSiteFactoryHelper
{
    /**
     * Passes null as the session.
     */
    public static ICCTSiteFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSiteFactory.class, null, obj);
    }

    public static ICCTSiteFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSiteFactory.class, session, obj);
    }

}
