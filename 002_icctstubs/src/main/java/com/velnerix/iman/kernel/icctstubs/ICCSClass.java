package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSClass: each operation travels through ObjectReference._invoke.
 */
public class ICCSClass extends ICCSHeader
{
    public void create(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("create", p0, p1);
    }

    public void copy(byte[] p0, byte[] p1, byte[] p2, int p3, byte[][] p4, byte[][] p5, stringValue_uHolder p6) throws ICCTException
    {
        _invoke("copy", p0, p1, p2, p3, p4, p5, p6);
    }

    public void copySubclassesToStorageClasses(byte[] p0, byte[] p1, int p2, byte[][] p3, byte[][] p4) throws ICCTException
    {
        _invoke("copySubclassesToStorageClasses", p0, p1, p2, p3, p4);
    }

    public void load(byte[] p0) throws ICCTException
    {
        _invoke("load", p0);
    }

    public void askAdminValues(ICSAdminHeader_sHolder p0, IntHolder p1, stringSeq_tHolder p2, pftMappingId_tHolder p3, icsadminattrSeqHolder p4) throws ICCTException
    {
        _invoke("askAdminValues", p0, p1, p2, p3, p4);
    }

    public void loadPFTMappings(pftMappingNSeq_tHolder p0) throws ICCTException
    {
        _invoke("loadPFTMappings", p0);
    }

    public void setAdminValues(ICSAdminHeader_s p0, byte[][] p1, byte[] p2, ICSAdminAttr_s[] p3) throws ICCTException
    {
        _invoke("setAdminValues", p0, p1, p2, p3);
    }

    public void setPFTMappings(pftMappingW_t[] p0) throws ICCTException
    {
        _invoke("setPFTMappings", (Object) p0);
    }

    public void saveAs(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("saveAs", p0, p1);
    }

    public void rename(byte[] p0) throws ICCTException
    {
        _invoke("rename", p0);
    }

    public void move(byte[] p0) throws ICCTException
    {
        _invoke("move", p0);
    }

    public void askNewAttribute(int p0, int p1, ICSAdminAttr_sHolder p2) throws ICCTException
    {
        _invoke("askNewAttribute", p0, p1, p2);
    }

    public void removeAttribute(int p0) throws ICCTException
    {
        _invoke("removeAttribute", p0);
    }

    public void setAttributeProperty(int p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("setAttributeProperty", p0, p1, p2);
    }

    public void askAttributeProperty(int p0, byte[] p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("askAttributeProperty", p0, p1, p2);
    }

    public void askClassUid(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("askClassUid", p0, p1);
    }

    public void ICS_integer_descriptor(byte[] p0, int p1, IntHolder p2) throws ICCTException
    {
        _invoke("ICS_integer_descriptor", p0, p1, p2);
    }

    public void askAttributeLength(byte[] p0, int p1, IntHolder p2) throws ICCTException
    {
        _invoke("askAttributeLength", p0, p1, p2);
    }

    public void searchAttributeInHierarchy(byte[] p0, int p1, IntHolder p2, stringSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("searchAttributeInHierarchy", p0, p1, p2, p3);
    }

    public void listPFAttrMappings(uidSeqValue_uHolder p0, stringSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("listPFAttrMappings", p0, p1);
    }

    public void loadPFAttrMapping(byte[] p0, IntHolder p1, longSeqValue_uHolder p2, stringSeqValue_uHolder p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("loadPFAttrMapping", p0, p1, p2, p3, p4);
    }

    public void setPFAttrMapping(byte[] p0, int p1, longSeqValue_u p2, stringSeqValue_u p3, stringSeqValue_u p4, int p5) throws ICCTException
    {
        _invoke("setPFAttrMapping", p0, p1, p2, p3, p4, p5);
    }

    public void askPFAttributes(byte[] p0, int p1, stringSeqValue_uHolder p2, stringSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("askPFAttributes", p0, p1, p2, p3);
    }

    public void verifyPFAttrMapping(byte[] p0, longSeqValue_u p1, stringSeqValue_u p2, stringSeqValue_u p3, longSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("verifyPFAttrMapping", p0, p1, p2, p3, p4);
    }

}
