/*
 * Casts a generic object reference to the ICCTReportDesignFactory proxy, with or without a client
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTReportDesignFactory.
 */
public final class ICCTReportDesignFactoryHelper
{
    /**
     * Passes null as the session to ObjectReference._narrow; use the two-argument overload below
     * when a session is at hand.
     */
    public static ICCTReportDesignFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTReportDesignFactory.class, null, obj);
    }

    public static ICCTReportDesignFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTReportDesignFactory.class, session, obj);
    }

}
