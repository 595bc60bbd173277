/*
 * Hands _narrow the target class, the caller's session and the reference; a session is required.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTRouteCurve.
 */
public final class ICCTRouteCurveHelper
{
    public static ICCTRouteCurve narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTRouteCurve.class, session, obj);
    }

}
