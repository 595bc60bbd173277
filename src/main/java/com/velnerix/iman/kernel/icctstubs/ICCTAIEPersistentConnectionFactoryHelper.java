/*
 * Both narrow overloads call ObjectReference._narrow with the same target class; only the session
 * argument differs.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAIEPersistentConnectionFactory.
 */
public final class ICCTAIEPersistentConnectionFactoryHelper
{
    public static ICCTAIEPersistentConnectionFactory narrow(Object obj)
    {
        // Calls _narrow with a null session.
        return ObjectReference._narrow(ICCTAIEPersistentConnectionFactory.class, null, obj);
    }

    public static ICCTAIEPersistentConnectionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAIEPersistentConnectionFactory.class, session, obj);
    }

}
