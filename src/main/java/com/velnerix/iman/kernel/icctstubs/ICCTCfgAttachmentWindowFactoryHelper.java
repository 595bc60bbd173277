/*
 * Narrows a generic reference to an ICCTCfgAttachmentWindowFactory proxy through
 * ObjectReference._narrow, either passing null for the session or passing the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTCfgAttachmentWindowFactory.
 */
public final class ICCTCfgAttachmentWindowFactoryHelper
{
    public static ICCTCfgAttachmentWindowFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTCfgAttachmentWindowFactory.class, null, obj);
    }

    public static ICCTCfgAttachmentWindowFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTCfgAttachmentWindowFactory.class, session, obj);
    }

}
