/*
 * Converts an object into an ICCTUnitOfMeasureFactory proxy through ObjectReference._narrow,
 * either with a given client session or with null passed in its place.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTUnitOfMeasureFactory.
 */
public final class ICCTUnitOfMeasureFactoryHelper
{
    public static ICCTUnitOfMeasureFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTUnitOfMeasureFactory.class, null, obj);
    }

    public static ICCTUnitOfMeasureFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTUnitOfMeasureFactory.class, session, obj);
    }

}
