/*
 * Turns a plain object reference into an ICCTMEAppearanceGroupLineFactory proxy through
 * ObjectReference._narrow, either with no session or tied to a caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEAppearanceGroupLineFactory.
 */
public final class ICCTMEAppearanceGroupLineFactoryHelper
{
    public static ICCTMEAppearanceGroupLineFactory narrow(Object obj)
    {
        // No session is supplied here, so null is passed to _narrow in its place.
        return ObjectReference._narrow(ICCTMEAppearanceGroupLineFactory.class, null, obj);
    }

    public static ICCTMEAppearanceGroupLineFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEAppearanceGroupLineFactory.class, session, obj);
    }

}
