/*
 * Offers only the session overload, which passes ICCTItem.class and the session to _narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTItem.
 */
public final class ICCTItemHelper
{
    public static ICCTItem narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTItem.class, session, obj);
    }

}
