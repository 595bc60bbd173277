/*
 * Casts object references to the ICCTReservationService proxy, with or without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTReservationService.
 */
public final class ICCTReservationServiceHelper
{
    /**
     * Hands null to _narrow in place of a session.
     */
    public static ICCTReservationService narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTReservationService.class, null, obj);
    }

    public static ICCTReservationService narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTReservationService.class, session, obj);
    }

}
