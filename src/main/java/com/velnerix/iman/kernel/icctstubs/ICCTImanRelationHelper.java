/*
 * Converts a reference into an ICCTImanRelation proxy by handing the class, session and object to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTImanRelation.
 */
public final class ICCTImanRelationHelper
{
    public static ICCTImanRelation narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTImanRelation.class, session, obj);
    }

}
