package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSHeader: each operation travels through ObjectReference._invoke.
 */
public class ICCSHeader extends ICCSAdmin
{
    public void createPFTMapping(byte[] p0, pftMappingN_tHolder p1) throws ICCTException
    {
        _invoke("createPFTMapping", p0, p1);
    }

    public void importPFTAndCreateMapping(byte[] p0, stringValue_u p1, boolean p2, pftMappingN_tHolder p3) throws ICCTException
    {
        _invoke("importPFTAndCreateMapping", p0, p1, p2, p3);
    }

    public void createIcosForAllPFTMembers(byte[] p0, boolean p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createIcosForAllPFTMembers", p0, p1, p2, p3);
    }

    public void connectExistingIcosToPFT(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("connectExistingIcosToPFT", p0, p1);
    }

    public void listGraphicsInformation(iccsGraphicsInformationNodeSeq_tHolder p0) throws ICCTException
    {
        _invoke("listGraphicsInformation", p0);
    }

    public void refreshPFTColumns(byte[] p0, pftColumnDescriptorSeq_tHolder p1) throws ICCTException
    {
        _invoke("refreshPFTColumns", p0, p1);
    }

    public void validatePFTMapping(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("validatePFTMapping", p0, p1);
    }

}
