/*
 * Narrows a generic reference to an ICCTCfgAbsOccAttachmentLine proxy tied to the supplied
 * session, using ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCfgAbsOccAttachmentLine.
 */
public final class ICCTCfgAbsOccAttachmentLineHelper
{
    public static ICCTCfgAbsOccAttachmentLine narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCfgAbsOccAttachmentLine.class, session, obj);
    }

}
