/*
 * Narrows a generic reference to an ICCTCfgAttachmentLine proxy tied to the supplied session, via
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCfgAttachmentLine.
 */
public final class ICCTCfgAttachmentLineHelper
{
    public static ICCTCfgAttachmentLine narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCfgAttachmentLine.class, session, obj);
    }

}
