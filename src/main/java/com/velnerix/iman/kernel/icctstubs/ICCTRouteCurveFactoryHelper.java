/*
 * Casts object references to the ICCTRouteCurveFactory proxy, optionally within a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRouteCurveFactory.
 */
public final class ICCTRouteCurveFactoryHelper
{
    /**
     * Passes null as the session and is otherwise the same as the overload below.
     */
    public static ICCTRouteCurveFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTRouteCurveFactory.class, null, obj);
    }

    public static ICCTRouteCurveFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRouteCurveFactory.class, session, obj);
    }

}
