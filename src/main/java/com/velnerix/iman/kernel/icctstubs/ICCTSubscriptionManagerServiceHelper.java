/*
 * Obtains an ICCTSubscriptionManagerService proxy through ObjectReference._narrow; the
 * one-argument form passes null in place of the InterfaceClientSession the two-argument form
 * forwards.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSubscriptionManagerService.
 */
public final class ICCTSubscriptionManagerServiceHelper
{
    public static ICCTSubscriptionManagerService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSubscriptionManagerService.class, null, obj);
    }

    public static ICCTSubscriptionManagerService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSubscriptionManagerService.class, session, obj);
    }

}
