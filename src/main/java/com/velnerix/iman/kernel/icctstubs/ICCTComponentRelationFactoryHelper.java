/*
 * Converts an object reference into an ICCTComponentRelationFactory proxy through
 * ObjectReference._narrow, taking an explicit session or sending null.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTComponentRelationFactory.
 */
public final class ICCTComponentRelationFactoryHelper
{
    /**
     * The session argument is fixed to null in this overload.
     */
    public static ICCTComponentRelationFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTComponentRelationFactory.class, null, obj);
    }

    public static ICCTComponentRelationFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTComponentRelationFactory.class, session, obj);
    }

}
