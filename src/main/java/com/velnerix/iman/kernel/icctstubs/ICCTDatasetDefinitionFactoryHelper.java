/*
 * Two static overloads pass the class literal, a session and the object to ObjectReference._narrow
 * and return its result. The one-argument form passes null as the session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTDatasetDefinitionFactory.
 */
public final class ICCTDatasetDefinitionFactoryHelper
{
    public static ICCTDatasetDefinitionFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTDatasetDefinitionFactory.class, null, obj);
    }

    public static ICCTDatasetDefinitionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTDatasetDefinitionFactory.class, session, obj);
    }

}
