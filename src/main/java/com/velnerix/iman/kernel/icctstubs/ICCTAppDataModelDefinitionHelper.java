/*
 * There is only a session-taking form; it passes the session and the reference unchanged to
 * ObjectReference._narrow with the target class.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppDataModelDefinition.
 */
public final class ICCTAppDataModelDefinitionHelper
{
    public static ICCTAppDataModelDefinition narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppDataModelDefinition.class, session, obj);
    }

}
