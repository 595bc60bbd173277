/*
 * Two static narrow overloads that differ only in the session handed to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTACLFactory.
 */
public final class ICCTACLFactoryHelper
{
    public static ICCTACLFactory narrow(Object obj)
    {
        // Calls _narrow with a null session.
        return ObjectReference._narrow(ICCTACLFactory.class, null, obj);
    }

    public static ICCTACLFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTACLFactory.class, session, obj);
    }

}
