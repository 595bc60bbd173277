/*
 * Turns a plain object reference into an ICCTEngineeringChangeFactory proxy by delegating to
 * ObjectReference._narrow with that class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTEngineeringChangeFactory.
 */
public final class ICCTEngineeringChangeFactoryHelper
{
    public static ICCTEngineeringChangeFactory narrow(Object obj)
    {
        // Passes null as the session; the two-argument overload supplies one.
        return ObjectReference._narrow(ICCTEngineeringChangeFactory.class, null, obj);
    }

    public static ICCTEngineeringChangeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTEngineeringChangeFactory.class, session, obj);
    }

}
