/*
 * Converts a reference into an ICCTImanGrm proxy by handing the class, session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTImanGrm.
 */
public final class ICCTImanGrmHelper
{
    public static ICCTImanGrm narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTImanGrm.class, session, obj);
    }

}
