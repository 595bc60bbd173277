/*
 * Converts a generic reference into an ICCTImanRelationFactory proxy through
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTImanRelationFactory.
 */
public final class ICCTImanRelationFactoryHelper
{
    /**
     * Passes null for the session and is otherwise the same as the session overload below.
     */
    public static ICCTImanRelationFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTImanRelationFactory.class, null, obj);
    }

    public static ICCTImanRelationFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTImanRelationFactory.class, session, obj);
    }

}
