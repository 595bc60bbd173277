package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEConnItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEConnItemRevision extends ICCTCAEItemRevision
{
    public void create(stringValue_u nameU, stringValue_u idU, stringValue_u revisionU, stringValue_u typeU, byteSeq_tHolder tagHolder, byteSeq_tHolder typeHolder) throws ICCTException
    {
        _invoke("create", nameU, idU, revisionU, typeU, tagHolder, typeHolder);
    }

}
