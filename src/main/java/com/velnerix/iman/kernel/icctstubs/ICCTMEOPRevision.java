package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEOPRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEOPRevision extends ICCTItemRevision
{
    public void create(stringValue_u vlaue, stringValue_u stringValue, byteSeq_tHolder uidValue, byteSeq_tHolder compTag) throws ICCTException
    {
        _invoke("create", vlaue, stringValue, uidValue, compTag);
    }

}
