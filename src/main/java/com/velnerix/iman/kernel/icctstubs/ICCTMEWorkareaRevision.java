package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEWorkareaRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEWorkareaRevision extends ICCTItemRevision
{
    public void create(stringValue_u csName, stringValue_u csDesc, byteSeq_tHolder uid, byteSeq_tHolder simpleClassName) throws ICCTException
    {
        _invoke("create", csName, csDesc, uid, simpleClassName);
    }

}
