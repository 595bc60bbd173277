package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteria: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteria extends ICCT
{
    public void createSearchCriteria(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("createSearchCriteria", p0, p1, p2);
    }

    public void getType(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getType", p0, p1);
    }

}
