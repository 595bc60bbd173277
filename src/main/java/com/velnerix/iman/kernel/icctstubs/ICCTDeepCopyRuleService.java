/*
 * Deep-copy rules are read, created, checked, deleted and modified here, each call passing its
 * arguments in order to _invoke under the matching operation name. Rule sets go out as
 * two-dimensional deepcopyruleInfo_s arrays next to a one-dimensional array of type byte arrays.
 * This class never compares the lengths of the two.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTDeepCopyRuleService: each operation travels through ObjectReference._invoke.
 */
public class ICCTDeepCopyRuleService extends ObjectReference
{
    public void getDeepCopyRulesForIRType(byte[] tag, byte[] relType, byte[][] types, deepcopyruleInfoSeqSeq_tHolder inDeepcpyInfo) throws ICCTException
    {
        _invoke("getDeepCopyRulesForIRType", tag, relType, types, inDeepcpyInfo);
    }

    /**
     * New rule uids come back in a sequence-of-sequences holder, the same two-level shape as the
     * deepcopyruleInfos input.
     */
    public void createDeepCopyRules(byte[] irTag, byte[] relType, byte[][] types, deepcopyruleInfo_s[][] deepcopyruleInfos, uidSeqSeq_tHolder inOutDeepCopyRuleUids) throws ICCTException
    {
        _invoke("createDeepCopyRules", irTag, relType, types, deepcopyruleInfos, inOutDeepCopyRuleUids);
    }

    public void isRuleExists(byte[] tag, byte[] relType, byte[] ruleType, deepcopyruleInfo_s rule, BooleanHolder exists) throws ICCTException
    {
        _invoke("isRuleExists", tag, relType, ruleType, rule, exists);
    }

    public void deleteDeepCopyRules(byte[] tag, byte[] relType, byte[][] types, deepcopyruleInfo_s[][] deepcopyruleInfos) throws ICCTException
    {
        _invoke("deleteDeepCopyRules", tag, relType, types, deepcopyruleInfos);
    }

    /**
     * Two rule arrays of the same type go out, deepcopyruleInfos before secondDeepcopyruleInfos.
     * Passing them the other way round compiles and sends them swapped.
     */
    public void modifyDeepCopyRules(byte[] tag, byte[] relType, byte[][] types, deepcopyruleInfo_s[][] deepcopyruleInfos, deepcopyruleInfo_s[][] secondDeepcopyruleInfos) throws ICCTException
    {
        _invoke("modifyDeepCopyRules", tag, relType, types, deepcopyruleInfos, secondDeepcopyruleInfos);
    }

}
