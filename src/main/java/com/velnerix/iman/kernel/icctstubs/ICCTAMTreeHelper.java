/*
 * Narrows an object to an ICCTAMTree proxy through ObjectReference._narrow, bound to the given
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTAMTree.
 */
public final class ICCTAMTreeHelper
{
    public static ICCTAMTree narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTAMTree.class, session, obj);
    }

}
