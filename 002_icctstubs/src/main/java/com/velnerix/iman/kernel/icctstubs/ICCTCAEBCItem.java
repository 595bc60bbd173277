package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEBCItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEBCItem extends ICCTItem
{
    public void createCAEBCItem(stringValue_u p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, uidValue_u p5, stringValue_u p6, stringValue_u p7, byte[][] p8, stringValue_u[] p9, stringValue_u p10, uidValue_u p11, byte[][] p12, propertyData_u[] p13, uidValue_u p14, byte[][] p15, propertyData_u[] p16, byteSeq_tHolder p17, byteSeq_tHolder p18) throws ICCTException
    {
        _invoke("createCAEBCItem", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18);
    }

}
