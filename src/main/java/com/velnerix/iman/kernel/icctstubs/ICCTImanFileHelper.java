/*
 * Converts a reference into an ICCTImanFile proxy by handing the class, session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTImanFile.
 */
public final class ICCTImanFileHelper
{
    public static ICCTImanFile narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTImanFile.class, session, obj);
    }

}
