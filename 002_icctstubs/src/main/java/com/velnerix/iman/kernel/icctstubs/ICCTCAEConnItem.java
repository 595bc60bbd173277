package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEConnItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEConnItem extends ICCTItem
{
    public void createCAEConnItem(stringValue_u p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, uidValue_u p5, uidValue_u p6, byte[][] p7, propertyData_u[] p8, uidValue_u p9, byte[][] p10, propertyData_u[] p11, byteSeq_tHolder p12, byteSeq_tHolder p13) throws ICCTException
    {
        _invoke("createCAEConnItem", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13);
    }

}
