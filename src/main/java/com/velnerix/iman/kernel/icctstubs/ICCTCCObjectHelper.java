/*
 * Narrows a generic reference to an ICCTCCObject proxy bound to the given session, via
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCCObject.
 */
public final class ICCTCCObjectHelper
{
    public static ICCTCCObject narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCCObject.class, session, obj);
    }

}
