package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEProcessRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEProcessRevision extends ICCTItemRevision
{
    public void create(stringValue_u revisionIdString, stringValue_u nameString, byteSeq_tHolder resultUIDHolder, byteSeq_tHolder resultClassNameHolder) throws ICCTException
    {
        _invoke("create", revisionIdString, nameString, resultUIDHolder, resultClassNameHolder);
    }

}
