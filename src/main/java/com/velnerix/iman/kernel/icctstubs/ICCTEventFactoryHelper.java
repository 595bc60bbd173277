/*
 * Casts an object reference to an ICCTEventFactory proxy via ObjectReference._narrow, with or
 * without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTEventFactory.
 */
public final class ICCTEventFactoryHelper
{
    public static ICCTEventFactory narrow(Object obj)
    {
        // Null stands for no session.
        return ObjectReference._narrow(ICCTEventFactory.class, null, obj);
    }

    public static ICCTEventFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTEventFactory.class, session, obj);
    }

}
