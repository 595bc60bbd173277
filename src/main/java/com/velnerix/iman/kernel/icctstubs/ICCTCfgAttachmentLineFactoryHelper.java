/*
 * Converts a generic reference into an ICCTCfgAttachmentLineFactory proxy through
 * ObjectReference._narrow, with either a null session or the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCfgAttachmentLineFactory.
 */
public final class ICCTCfgAttachmentLineFactoryHelper
{
    public static ICCTCfgAttachmentLineFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTCfgAttachmentLineFactory.class, null, obj);
    }

    public static ICCTCfgAttachmentLineFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCfgAttachmentLineFactory.class, session, obj);
    }

}
