/*
 * Converts a generic object reference into an ICCTCfgBlAttachmentLineFactory proxy by handing the
 * target class, an optional session and the object to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCfgBlAttachmentLineFactory.
 */
public final class ICCTCfgBlAttachmentLineFactoryHelper
{
    /**
     * Sends null as the session, where the other overload sends the caller's session.
     */
    public static ICCTCfgBlAttachmentLineFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTCfgBlAttachmentLineFactory.class, null, obj);
    }

    public static ICCTCfgBlAttachmentLineFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCfgBlAttachmentLineFactory.class, session, obj);
    }

}
