package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTConfigurationContext: each operation travels through ObjectReference._invoke.
 */
public class ICCTConfigurationContext extends ICCT
{
    public void create(stringValue_u p0, stringValue_u p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4);
    }

    public void saveAs(byte[] p0, stringValue_u p1, stringValue_u p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("saveAs", p0, p1, p2, p3);
    }

}
