/*
 * Converts an object reference into an ICCTCfgBlAttachmentLine proxy through
 * ObjectReference._narrow; the only overload here needs a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCfgBlAttachmentLine.
 */
public final class ICCTCfgBlAttachmentLineHelper
{
    public static ICCTCfgBlAttachmentLine narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCfgBlAttachmentLine.class, session, obj);
    }

}
