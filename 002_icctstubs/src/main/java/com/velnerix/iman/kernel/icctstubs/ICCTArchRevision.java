package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTArchRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTArchRevision extends ICCTItemRevision
{
    public void create(stringValue_u p0, stringValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3);
    }

    public void deleteNamedVariantExpression(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("deleteNamedVariantExpression", p0, p1);
    }

    public void saveAsArch(byte[] p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, stringValue_u p6, boolean p7, DeepCopyInfo_s[] p8, uidSeq_tHolder p9, uidSeq_tHolder p10, byteSeq_tHolder p11, byteSeq_tHolder p12) throws ICCTException
    {
        _invoke("saveAsArch", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
    }

    public void revise(byte[] p0, byte[] p1, byte[] p2, stringValue_u p3, boolean p4, DeepCopyInfo_s[] p5, uidValue_u p6, byte[][] p7, propertyData_u[] p8, uidSeq_tHolder p9, uidSeq_tHolder p10, byteSeq_tHolder p11, byteSeq_tHolder p12) throws ICCTException
    {
        _invoke("revise", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
    }

}
