/*
 * Turns a generic object reference into an ICCTStructureMapItemRevisionFactory proxy through
 * ObjectReference._narrow, either bound to a caller-supplied InterfaceClientSession or with no
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTStructureMapItemRevisionFactory.
 */
public final class ICCTStructureMapItemRevisionFactoryHelper
{
    /**
     * The session-less overload hands null to _narrow.
     */
    public static ICCTStructureMapItemRevisionFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTStructureMapItemRevisionFactory.class, null, obj);
    }

    public static ICCTStructureMapItemRevisionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTStructureMapItemRevisionFactory.class, session, obj);
    }

}
