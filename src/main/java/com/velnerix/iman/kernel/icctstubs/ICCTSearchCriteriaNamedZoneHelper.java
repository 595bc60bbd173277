/*
 * The only overload takes a session and hands it with the object to ObjectReference._narrow,
 * yielding a session-bound named-zone proxy.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteriaNamedZone.
 */
public final class ICCTSearchCriteriaNamedZoneHelper
{
    public static ICCTSearchCriteriaNamedZone narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteriaNamedZone.class, session, obj);
    }

}
