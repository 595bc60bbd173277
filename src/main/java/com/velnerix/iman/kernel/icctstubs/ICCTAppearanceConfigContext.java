/*
 * Three operations forward their arguments in order to the inherited _invoke. Each takes a
 * revision rule uid first: a raw byte array in create and isSuitableRevisionRule, and a uidValue_u
 * in find.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceConfigContext: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceConfigContext extends ICCT
{
    public void create(byte[] revisionRuleUid, byteSeq_tHolder uidBSHolder, byteSeq_tHolder refUidBSHolder) throws ICCTException
    {
        _invoke("create", revisionRuleUid, uidBSHolder, refUidBSHolder);
    }

    public void find(uidValue_u revisionRuleUid, uidSeq_tHolder uidSeqTHolder, uidSeq_tHolder uids) throws ICCTException
    {
        _invoke("find", revisionRuleUid, uidSeqTHolder, uids);
    }

    /**
     * Read the answer from verdict once the call returns.
     */
    public void isSuitableRevisionRule(byte[] revisionRuleUid, BooleanHolder verdict) throws ICCTException
    {
        _invoke("isSuitableRevisionRule", revisionRuleUid, verdict);
    }

}
