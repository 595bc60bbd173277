/*
 * Converts an object reference into an ICCTComponentRelation proxy through
 * ObjectReference._narrow; the only overload here needs a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTComponentRelation.
 */
public final class ICCTComponentRelationHelper
{
    public static ICCTComponentRelation narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTComponentRelation.class, session, obj);
    }

}
