/*
 * One static method passes the class literal, the given session and the object to
 * ObjectReference._narrow and returns its result unchanged.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTDatasetDefinition.
 */
public final class ICCTDatasetDefinitionHelper
{
    public static ICCTDatasetDefinition narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTDatasetDefinition.class, session, obj);
    }

}
