/*
 * Turns a generic object reference into an ICCTStructureContextFactory proxy through
 * ObjectReference._narrow, either bound to a caller-supplied InterfaceClientSession or with no
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTStructureContextFactory.
 */
public final class ICCTStructureContextFactoryHelper
{
    /**
     * The session-less form passes null.
     */
    public static ICCTStructureContextFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTStructureContextFactory.class, null, obj);
    }

    public static ICCTStructureContextFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTStructureContextFactory.class, session, obj);
    }

}
