/*
 * Narrows a generic reference to an ICCTCAEModelItem proxy bound to the given session, using
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEModelItem.
 */
public final class ICCTCAEModelItemHelper
{
    public static ICCTCAEModelItem narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEModelItem.class, session, obj);
    }

}
