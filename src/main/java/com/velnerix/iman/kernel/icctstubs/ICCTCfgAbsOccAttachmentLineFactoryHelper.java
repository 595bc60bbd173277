/*
 * Converts a generic reference into an ICCTCfgAbsOccAttachmentLineFactory proxy through
 * ObjectReference._narrow; one overload passes null for the session, the other passes the caller's
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCfgAbsOccAttachmentLineFactory.
 */
public final class ICCTCfgAbsOccAttachmentLineFactoryHelper
{
    public static ICCTCfgAbsOccAttachmentLineFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTCfgAbsOccAttachmentLineFactory.class, null, obj);
    }

    public static ICCTCfgAbsOccAttachmentLineFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCfgAbsOccAttachmentLineFactory.class, session, obj);
    }

}
