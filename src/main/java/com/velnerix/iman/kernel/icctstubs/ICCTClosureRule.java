/*
 * Forwards closure-rule operations through _invoke. create returns the new rule's uid and type uid
 * in holders. addRule and removeRule change the rule given by ruleUid.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTClosureRule: each operation travels through ObjectReference._invoke.
 */
public class ICCTClosureRule extends ICCT
{
    public void create(stringValue_u componentName, stringValue_u componentDesc, stringValue_u componentExtraInfo, byteSeq_tHolder uid, byteSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("create", componentName, componentDesc, componentExtraInfo, uid, typeUid);
    }

    public void removeRule(byte[] ruleUid, byte[] name) throws ICCTException
    {
        _invoke("removeRule", ruleUid, name);
    }

    /**
     * Uses the same argument pair as removeRule and returns nothing.
     */
    public void addRule(byte[] ruleUid, byte[] name) throws ICCTException
    {
        _invoke("addRule", ruleUid, name);
    }

}
