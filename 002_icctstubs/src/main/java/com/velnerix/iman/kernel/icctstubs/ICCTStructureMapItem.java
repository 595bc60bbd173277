package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStructureMapItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTStructureMapItem extends ICCTCAEItem
{
    public void createStructureMapItem(stringValue_u p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, uidValue_u p6, byte[][] p7, propertyData_u[] p8, uidValue_u p9, byte[][] p10, propertyData_u[] p11, byteSeq_tHolder p12, byteSeq_tHolder p13, byteSeq_tHolder p14, byteSeq_tHolder p15) throws ICCTException
    {
        _invoke("createStructureMapItem", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void executeStructureMap(uidValue_u p0, uidValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("executeStructureMap", p0, p1, p2, p3, p4);
    }

    public void generateNodeXML(uidValue_u p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("generateNodeXML", p0, p1);
    }

    public void executeDataMap(uidValue_u p0, stringValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("executeDataMap", p0, p1, p2, p3, p4);
    }

}
