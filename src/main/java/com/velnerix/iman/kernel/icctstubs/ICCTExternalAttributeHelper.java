/*
 * Narrows an object reference to an ICCTExternalAttribute proxy by passing the class and session
 * to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTExternalAttribute.
 */
public final class ICCTExternalAttributeHelper
{
    public static ICCTExternalAttribute narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTExternalAttribute.class, session, obj);
    }

}
