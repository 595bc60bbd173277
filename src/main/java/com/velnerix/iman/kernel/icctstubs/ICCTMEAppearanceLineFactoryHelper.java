/*
 * Turns a plain object reference into an ICCTMEAppearanceLineFactory proxy through
 * ObjectReference._narrow, either with no session or tied to a caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEAppearanceLineFactory.
 */
public final class ICCTMEAppearanceLineFactoryHelper
{
    public static ICCTMEAppearanceLineFactory narrow(Object obj)
    {
        // This overload has no session argument, so null goes to _narrow instead.
        return ObjectReference._narrow(ICCTMEAppearanceLineFactory.class, null, obj);
    }

    public static ICCTMEAppearanceLineFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEAppearanceLineFactory.class, session, obj);
    }

}
