/*
 * Turns a plain object reference into an ICCTMEAppearancePathNodeFactory proxy through
 * ObjectReference._narrow, either with no session or tied to a caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEAppearancePathNodeFactory.
 */
public final class ICCTMEAppearancePathNodeFactoryHelper
{
    public static ICCTMEAppearancePathNodeFactory narrow(Object obj)
    {
        // No session is supplied here, so null is passed to _narrow in its place.
        return ObjectReference._narrow(ICCTMEAppearancePathNodeFactory.class, null, obj);
    }

    public static ICCTMEAppearancePathNodeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEAppearancePathNodeFactory.class, session, obj);
    }

}
