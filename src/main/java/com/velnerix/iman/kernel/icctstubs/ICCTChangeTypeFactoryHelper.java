/*
 * Converts an object reference into an ICCTChangeTypeFactory proxy via ObjectReference._narrow,
 * with the caller's session or with none.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTChangeTypeFactory.
 */
public final class ICCTChangeTypeFactoryHelper
{
    /**
     * This overload passes null where the other passes a session.
     */
    public static ICCTChangeTypeFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTChangeTypeFactory.class, null, obj);
    }

    public static ICCTChangeTypeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTChangeTypeFactory.class, session, obj);
    }

}
