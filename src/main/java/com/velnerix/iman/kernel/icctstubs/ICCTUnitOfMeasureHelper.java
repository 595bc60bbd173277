/*
 * Converts an object into an ICCTUnitOfMeasure proxy through ObjectReference._narrow; only a
 * session-taking overload exists.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTUnitOfMeasure.
 */
public final class ICCTUnitOfMeasureHelper
{
    public static ICCTUnitOfMeasure narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTUnitOfMeasure.class, session, obj);
    }

}
