/*
 * A single static call hands the target class, the caller's session and the raw object to
 * ObjectReference._narrow and returns its typed result, so the returned proxy is tied to that
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSearchCriteria.
 */
public final class ICCTSearchCriteriaHelper
{
    public static ICCTSearchCriteria narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSearchCriteria.class, session, obj);
    }

}
