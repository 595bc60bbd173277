package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRequestObject: each operation travels through ObjectReference._invoke.
 */
public class ICCTRequestObject extends ICCT
{
    public void create(byte[] p0, short p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6);
    }

    public void getSecuredFiles(byte[] p0, stringSeqValue_uHolder p1, stringSeqValue_uHolder p2, uidSeqValue_uHolder p3, longSeq_tHolder p4) throws ICCTException
    {
        _invoke("getSecuredFiles", p0, p1, p2, p3, p4);
    }

    public void process(byte[] p0) throws ICCTException
    {
        _invoke("process", p0);
    }

}
