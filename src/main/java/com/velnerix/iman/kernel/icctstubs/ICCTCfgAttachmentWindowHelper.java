/*
 * Narrows a generic reference to an ICCTCfgAttachmentWindow proxy bound to the given session,
 * using ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCfgAttachmentWindow.
 */
public final class ICCTCfgAttachmentWindowHelper
{
    public static ICCTCfgAttachmentWindow narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCfgAttachmentWindow.class, session, obj);
    }

}
