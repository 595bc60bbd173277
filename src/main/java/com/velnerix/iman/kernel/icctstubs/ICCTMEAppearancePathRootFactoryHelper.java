/*
 * Turns a plain object reference into an ICCTMEAppearancePathRootFactory proxy through
 * ObjectReference._narrow, either with no session or tied to a caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEAppearancePathRootFactory.
 */
public final class ICCTMEAppearancePathRootFactoryHelper
{
    public static ICCTMEAppearancePathRootFactory narrow(Object obj)
    {
        // No session is supplied here, so null is passed to _narrow in its place.
        return ObjectReference._narrow(ICCTMEAppearancePathRootFactory.class, null, obj);
    }

    public static ICCTMEAppearancePathRootFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEAppearancePathRootFactory.class, session, obj);
    }

}
