package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTDeepCopyRuleService: each operation travels through ObjectReference._invoke.
 */
public class ICCTDeepCopyRuleService extends ObjectReference
{
    public void getDeepCopyRulesForIRType(byte[] p0, byte[] p1, byte[][] p2, deepcopyruleInfoSeqSeq_tHolder p3) throws ICCTException
    {
        _invoke("getDeepCopyRulesForIRType", p0, p1, p2, p3);
    }

    public void createDeepCopyRules(byte[] p0, byte[] p1, byte[][] p2, deepcopyruleInfo_s[][] p3, uidSeqSeq_tHolder p4) throws ICCTException
    {
        _invoke("createDeepCopyRules", p0, p1, p2, p3, p4);
    }

    public void isRuleExists(byte[] p0, byte[] p1, byte[] p2, deepcopyruleInfo_s p3, BooleanHolder p4) throws ICCTException
    {
        _invoke("isRuleExists", p0, p1, p2, p3, p4);
    }

    public void deleteDeepCopyRules(byte[] p0, byte[] p1, byte[][] p2, deepcopyruleInfo_s[][] p3) throws ICCTException
    {
        _invoke("deleteDeepCopyRules", p0, p1, p2, p3);
    }

    public void modifyDeepCopyRules(byte[] p0, byte[] p1, byte[][] p2, deepcopyruleInfo_s[][] p3, deepcopyruleInfo_s[][] p4) throws ICCTException
    {
        _invoke("modifyDeepCopyRules", p0, p1, p2, p3, p4);
    }

}
