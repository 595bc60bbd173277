/*
 * Client proxy for action-handler operations; both methods forward their operation name and
 * arguments to _invoke.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTActionHandler: each operation travels through ObjectReference._invoke.
 */
public class ICCTActionHandler extends ICCT
{
    /**
     * Returns nothing directly: the new handler's component UID and class UID are written into
     * componentUidH and classUidH.
     */
    public void create(byte[] taskTemplateUid, int actionNumber, byte[] handlerName, byte[][] uids, byteSeq_tHolder componentUidH, byteSeq_tHolder classUidH) throws ICCTException
    {
        _invoke("create", taskTemplateUid, actionNumber, handlerName, uids, componentUidH, classUidH);
    }

    public void removeActionHandler(byte[] originalActionHandlerUid) throws ICCTException
    {
        _invoke("removeActionHandler", originalActionHandlerUid);
    }

}
