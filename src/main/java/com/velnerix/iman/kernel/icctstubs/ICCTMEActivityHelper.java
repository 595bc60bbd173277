/*
 * Offers only the session overload, which passes ICCTMEActivity.class and the session to _narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEActivity.
 */
public final class ICCTMEActivityHelper
{
    public static ICCTMEActivity narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEActivity.class, session, obj);
    }

}
