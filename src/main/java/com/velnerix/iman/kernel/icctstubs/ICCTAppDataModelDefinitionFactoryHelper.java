/*
 * Both overloads pass the reference to ObjectReference._narrow with
 * ICCTAppDataModelDefinitionFactory.class; the one-argument form supplies a null session, and the
 * other forwards the caller's session unchanged.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppDataModelDefinitionFactory.
 */
public final class ICCTAppDataModelDefinitionFactoryHelper
{
    public static ICCTAppDataModelDefinitionFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAppDataModelDefinitionFactory.class, null, obj);
    }

    public static ICCTAppDataModelDefinitionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppDataModelDefinitionFactory.class, session, obj);
    }

}
