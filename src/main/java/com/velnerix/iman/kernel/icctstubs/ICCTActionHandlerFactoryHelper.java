/*
 * Narrows an object to an ICCTActionHandlerFactory proxy through ObjectReference._narrow, passing
 * null as the session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTActionHandlerFactory.
 */
public final class ICCTActionHandlerFactoryHelper
{
    public static ICCTActionHandlerFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTActionHandlerFactory.class, null, obj);
    }

}
