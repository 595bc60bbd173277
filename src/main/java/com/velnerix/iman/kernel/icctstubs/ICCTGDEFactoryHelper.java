/*
 * Produces ICCTGDEFactory proxies from object references via ObjectReference._narrow, with an
 * optional client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTGDEFactory.
 */
public final class ICCTGDEFactoryHelper
{
    public static ICCTGDEFactory narrow(Object obj)
    {
        // Null is passed where a session would go.
        return ObjectReference._narrow(ICCTGDEFactory.class, null, obj);
    }

    public static ICCTGDEFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTGDEFactory.class, session, obj);
    }

}
