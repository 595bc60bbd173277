package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEGeometryItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEGeometryItem extends ICCTItem
{
    public void createCAEGeometryItem(stringValue_u p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, uidValue_u p5, byte[][] p6, propertyData_u[] p7, uidValue_u p8, byte[][] p9, propertyData_u[] p10, byteSeq_tHolder p11, byteSeq_tHolder p12, byteSeq_tHolder p13, byteSeq_tHolder p14) throws ICCTException
    {
        _invoke("createCAEGeometryItem", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

}
