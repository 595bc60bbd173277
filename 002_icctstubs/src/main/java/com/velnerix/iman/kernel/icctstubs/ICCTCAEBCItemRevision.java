package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEBCItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEBCItemRevision extends ICCTCAEItemRevision
{
    public void create(stringValue_u p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, byte[][] p6, stringValue_u[] p7, stringValue_u p8, byteSeq_tHolder p9, byteSeq_tHolder p10) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    public void setVaultData(byte[] p0, stringValue_u p1, stringValue_u p2, byte[][] p3, stringValue_u[] p4, stringValue_u p5) throws ICCTException
    {
        _invoke("setVaultData", p0, p1, p2, p3, p4, p5);
    }

}
