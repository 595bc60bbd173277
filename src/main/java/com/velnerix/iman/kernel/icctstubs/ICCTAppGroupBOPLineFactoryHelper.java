/*
 * Hands a generic reference to ObjectReference._narrow with ICCTAppGroupBOPLineFactory.class; the
 * overload without a session passes null in that slot, and the other forwards the given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAppGroupBOPLineFactory.
 */
public final class ICCTAppGroupBOPLineFactoryHelper
{
    public static ICCTAppGroupBOPLineFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTAppGroupBOPLineFactory.class, null, obj);
    }

    public static ICCTAppGroupBOPLineFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAppGroupBOPLineFactory.class, session, obj);
    }

}
