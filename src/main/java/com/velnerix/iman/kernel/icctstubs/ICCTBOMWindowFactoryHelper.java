/*
 * Turns an untyped object into an ICCTBOMWindowFactory proxy by handing the target class and
 * object to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBOMWindowFactory.
 */
public final class ICCTBOMWindowFactoryHelper
{
    public static ICCTBOMWindowFactory narrow(Object obj)
    {
        // Sends null as the session, so the session choice is left to _narrow.
        return ObjectReference._narrow(ICCTBOMWindowFactory.class, null, obj);
    }

    public static ICCTBOMWindowFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBOMWindowFactory.class, session, obj);
    }

}
