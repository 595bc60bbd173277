/*
 * Turns a generic object reference into an ICCTStructureMapItemFactory proxy through
 * ObjectReference._narrow, either bound to a caller-supplied InterfaceClientSession or with no
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTStructureMapItemFactory.
 */
public final class ICCTStructureMapItemFactoryHelper
{
    /**
     * Passes null as the session argument.
     */
    public static ICCTStructureMapItemFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTStructureMapItemFactory.class, null, obj);
    }

    public static ICCTStructureMapItemFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTStructureMapItemFactory.class, session, obj);
    }

}
