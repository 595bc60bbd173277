/*
 * Casts an object reference to ICCTQueryFactory through ObjectReference._narrow; the one-argument
 * form passes a null session and the two-argument form passes the given one.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTQueryFactory.
 */
public final class ICCTQueryFactoryHelper
{
    public static ICCTQueryFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTQueryFactory.class, null, obj);
    }

    public static ICCTQueryFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTQueryFactory.class, session, obj);
    }

}
