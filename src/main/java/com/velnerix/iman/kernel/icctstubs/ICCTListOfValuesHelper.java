/*
 * Offers only the session overload, which passes ICCTListOfValues.class and the given session to
 * _narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTListOfValues.
 */
public final class ICCTListOfValuesHelper
{
    public static ICCTListOfValues narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTListOfValues.class, session, obj);
    }

}
