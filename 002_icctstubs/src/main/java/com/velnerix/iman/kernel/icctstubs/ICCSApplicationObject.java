package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSApplicationObject: each operation travels through ObjectReference._invoke.
 */
public class ICCSApplicationObject extends ObjectReference
{
    public void searchById(byte[] p0, uidValue_u p1, int p2, IntHolder p3, stringSeqValue_uHolder p4, stringSeqValue_uHolder p5, uidSeqValue_uHolder p6, uidSeqValue_uHolder p7) throws ICCTException
    {
        _invoke("searchById", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void searchByAttributes(byte[] p0, ICSProperty_s[] p1, int p2, IntHolder p3, stringSeqValue_uHolder p4, stringSeqValue_uHolder p5, uidSeqValue_uHolder p6, uidSeqValue_uHolder p7) throws ICCTException
    {
        _invoke("searchByAttributes", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void newInstance(byte[] p0, uidValue_u p1) throws ICCTException
    {
        _invoke("newInstance", p0, p1);
    }

    public void editInstance() throws ICCTException
    {
        _invoke("editInstance");
    }

    public void saveInstance() throws ICCTException
    {
        _invoke("saveInstance");
    }

    public void deleteInstance() throws ICCTException
    {
        _invoke("deleteInstance");
    }

    public void cancelInstance() throws ICCTException
    {
        _invoke("cancelInstance");
    }

    public void initialize(int p0) throws ICCTException
    {
        _invoke("initialize", p0);
    }

    public void describeViewProperties(byte[] p0, byte[] p1, longSeqValue_uHolder p2, stringSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("describeViewProperties", p0, p1, p2, p3);
    }

    public void setPropertyVal(int p0, byte[] p1) throws ICCTException
    {
        _invoke("setPropertyVal", p0, p1);
    }

    public void askProperty(uidValue_u p0, int p1, ICSProperty_sHolder p2) throws ICCTException
    {
        _invoke("askProperty", p0, p1, p2);
    }

    public void askProperties(int p0, icspropSeqHolder p1) throws ICCTException
    {
        _invoke("askProperties", p0, p1);
    }

    public void askPFTMappings(pftMappingIdSeq_tHolder p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("askPFTMappings", p0, p1);
    }

    public void evaluateTclScript() throws ICCTException
    {
        _invoke("evaluateTclScript");
    }

    public void savePFTMember(byte[] p0, boolean p1, boolean p2) throws ICCTException
    {
        _invoke("savePFTMember", p0, p1, p2);
    }

    public void loadProperties(byte[] p0, byte[] p1, icspropSeqHolder p2, icspropSeqHolder p3) throws ICCTException
    {
        _invoke("loadProperties", p0, p1, p2, p3);
    }

    public void askPropertyValue(int p0, ICSProperty_sHolder p1) throws ICCTException
    {
        _invoke("askPropertyValue", p0, p1);
    }

    public void setAllPropertyValues(ICSProperty_s[] p0) throws ICCTException
    {
        _invoke("setAllPropertyValues", (Object) p0);
    }

    public void askPftMappingId(pftMappingIdValue_uHolder p0) throws ICCTException
    {
        _invoke("askPftMappingId", p0);
    }

    public void askView(byte[] p0, ICSViewHeader_sHolder p1, icsviewattrSeqHolder p2) throws ICCTException
    {
        _invoke("askView", p0, p1, p2);
    }

}
