package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSView: each operation travels through ObjectReference._invoke.
 */
public class ICCSView extends ICCSHeader
{
    public void getICSAdminClass(ICCSClassHolder p0) throws ICCTException
    {
        _invoke("getICSAdminClass", p0);
    }

    public void create(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("create", p0, p1);
    }

    public void load(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("load", p0, p1);
    }

    public void askAdminView(ICSAdminViewHeader_sHolder p0, IntHolder p1, stringSeq_tHolder p2, pftMappingId_tHolder p3, icsadminviewattrSeqHolder p4) throws ICCTException
    {
        _invoke("askAdminView", p0, p1, p2, p3, p4);
    }

    public void loadPFTMappings(pftMappingNSeq_tHolder p0) throws ICCTException
    {
        _invoke("loadPFTMappings", p0);
    }

    public void setValues(ICSAdminViewHeader_s p0, byte[][] p1, byte[] p2, ICSAdminViewAttr_s[] p3) throws ICCTException
    {
        _invoke("setValues", p0, p1, p2, p3);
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

    public void askViewUid(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("askViewUid", p0, p1);
    }

    public void ICS_integer_descriptor(byte[] p0, int p1, IntHolder p2) throws ICCTException
    {
        _invoke("ICS_integer_descriptor", p0, p1, p2);
    }

}
