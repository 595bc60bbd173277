/*
 * Narrows a generic reference to an ICCTCAEResultData proxy bound to the given session, via
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEResultData.
 */
public final class ICCTCAEResultDataHelper
{
    public static ICCTCAEResultData narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEResultData.class, session, obj);
    }

}
