package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVariantRule: each operation travels through ObjectReference._invoke.
 */
public class ICCTVariantRule extends ICCT
{
    public void apply(byte[] p0) throws ICCTException
    {
        _invoke("apply", p0);
    }

    public void copy(byte[] p0, uidValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("copy", p0, p1, p2, p3);
    }

    public void destroyRule(byte[] p0) throws ICCTException
    {
        _invoke("destroyRule", p0);
    }

    public void askVRule(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2, BooleanHolder p3) throws ICCTException
    {
        _invoke("askVRule", p0, p1, p2, p3);
    }

    public void getCompleteOptionsData(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2, uidSeq_tHolder p3, uidSeq_tHolder p4, stringSeq_tHolder p5, stringSeq_tHolder p6, stringSeq_tHolder p7, stringValueSeq_tHolder p8, stringSeq_tHolder p9, stringSeq_tHolder p10, longSeq_tHolder p11) throws ICCTException
    {
        _invoke("getCompleteOptionsData", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
    }

    public void askOptions(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2, uidSeq_tHolder p3, uidSeq_tHolder p4) throws ICCTException
    {
        _invoke("askOptions", p0, p1, p2, p3, p4);
    }

    public void setOptionValue(byte[] p0, byte[] p1, stringValue_u p2) throws ICCTException
    {
        _invoke("setOptionValue", p0, p1, p2);
    }

    public void askOptionValue(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3, stringValue_uHolder p4, IntHolder p5, stringValue_uHolder p6, stringValue_uHolder p7) throws ICCTException
    {
        _invoke("askOptionValue", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void unsetOptionValue(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("unsetOptionValue", p0, p1);
    }

    public void clearOptionValues(byte[] p0) throws ICCTException
    {
        _invoke("clearOptionValues", p0);
    }

    public void saveExistingRule(byte[] p0, byte[] p1, boolean p2, uidSeqValue_u p3) throws ICCTException
    {
        _invoke("saveExistingRule", p0, p1, p2, p3);
    }

    public void saveNewRule(byte[] p0, stringValue_u p1, stringValue_u p2, uidSeqValue_u p3, byte[] p4, stringValue_u p5) throws ICCTException
    {
        _invoke("saveNewRule", p0, p1, p2, p3, p4, p5);
    }

    public void applyFullVRule(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("applyFullVRule", p0, p1, p2);
    }

    public void applyPartialVRule(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("applyPartialVRule", p0, p1, p2);
    }

    public void listOptionRevValues(byte[] p0, stringSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("listOptionRevValues", p0, p1);
    }

    public void listVRules(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listVRules", p0, p1, p2);
    }

    public void askVRuleText(byte[] p0, byte[] p1, stringSeqValue_uHolder p2, stringSeqValue_uHolder p3, stringSeqValue_uHolder p4, stringSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("askVRuleText", p0, p1, p2, p3, p4, p5);
    }

    public void askOptionValueIndex(byte[] p0, byte[] p1, stringValue_u p2, IntHolder p3) throws ICCTException
    {
        _invoke("askOptionValueIndex", p0, p1, p2, p3);
    }

    public void askOptionIndexValue(byte[] p0, byte[] p1, int p2, stringValue_uHolder p3) throws ICCTException
    {
        _invoke("askOptionIndexValue", p0, p1, p2, p3);
    }

}
