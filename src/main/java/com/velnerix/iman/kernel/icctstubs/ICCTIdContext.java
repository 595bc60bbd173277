package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIdContext: each operation travels through ObjectReference._invoke.
 */
public class ICCTIdContext extends ICCT
{
    public void create(stringValue_u idcontextName, byteSeq_tHolder idcontextOtName, byteSeq_tHolder idcontextUid) throws ICCTException
    {
        _invoke("create", idcontextName, idcontextOtName, idcontextUid);
    }

}
