/*
 * Narrows a generic reference to an ICCTCAEModelItemRevisionFactory proxy through
 * ObjectReference._narrow, either with a null session or with the session the caller supplies.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCAEModelItemRevisionFactory.
 */
public final class ICCTCAEModelItemRevisionFactoryHelper
{
    public static ICCTCAEModelItemRevisionFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTCAEModelItemRevisionFactory.class, null, obj);
    }

    public static ICCTCAEModelItemRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCAEModelItemRevisionFactory.class, session, obj);
    }

}
