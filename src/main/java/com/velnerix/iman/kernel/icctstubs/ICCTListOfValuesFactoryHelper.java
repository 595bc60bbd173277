/*
 * Passes the ICCTListOfValuesFactory class token to ObjectReference._narrow, and the two overloads
 * differ only in whether a client session is supplied.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTListOfValuesFactory.
 */
public final class ICCTListOfValuesFactoryHelper
{
    public static ICCTListOfValuesFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTListOfValuesFactory.class, null, obj);
    }

    public static ICCTListOfValuesFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTListOfValuesFactory.class, session, obj);
    }

}
