/*
 * Remote operations on request objects: creating one, reading its secured files and processing it,
 * all sent by name through the inherited _invoke.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRequestObject: each operation travels through ObjectReference._invoke.
 */
public class ICCTRequestObject extends ICCT
{
    /**
     * outType and outId must be allocated by the caller, because create writes its results into
     * them.
     */
    public void create(byte[] siteUid, short requestType, stringValue_u siteName, stringValue_u nickName, stringValue_u remarks, byteSeq_tHolder outType, byteSeq_tHolder outId) throws ICCTException
    {
        _invoke("create", siteUid, requestType, siteName, nickName, remarks, outType, outId);
    }

    /**
     * One _invoke call fills all four holders.
     */
    public void getSecuredFiles(byte[] uid, stringSeqValue_uHolder fileNames, stringSeqValue_uHolder stringSeqValue, uidSeqValue_uHolder referencedImanFileUids, longSeq_tHolder fileTypes) throws ICCTException
    {
        _invoke("getSecuredFiles", uid, fileNames, stringSeqValue, referencedImanFileUids, fileTypes);
    }

    public void process(byte[] uid) throws ICCTException
    {
        _invoke("process", uid);
    }

}
