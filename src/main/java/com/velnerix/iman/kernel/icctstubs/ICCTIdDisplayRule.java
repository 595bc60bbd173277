/*
 * Client stub for id display rule operations; it forwards each call to the inherited _invoke and
 * returns results in holder arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIdDisplayRule: each operation travels through ObjectReference._invoke.
 */
public class ICCTIdDisplayRule extends ICCT
{
    public void ruleCreate(stringValue_u name, byteSeq_tHolder stringValue, byteSeq_tHolder uidValue) throws ICCTException
    {
        _invoke("ruleCreate", name, stringValue, uidValue);
    }

    public void ruleAdd(uidValue_u[] rules) throws ICCTException
    {
        // The cast keeps the uidValue_u array as one argument instead of letting an Object varargs
        // parameter spread its elements; ruleRemove does the same.
        _invoke("ruleAdd", (Object) rules);
    }

    public void ruleRemove(uidValue_u[] rules) throws ICCTException
    {
        _invoke("ruleRemove", (Object) rules);
    }

    public void ruleAskCurrent(uidValue_uHolder ruleHolder, uidValue_uHolder uidHolder) throws ICCTException
    {
        // The current rule comes back through two uidValue_uHolder outputs.
        _invoke("ruleAskCurrent", ruleHolder, uidHolder);
    }

    public void ruleSetCurrent(uidValue_u ruleUid) throws ICCTException
    {
        _invoke("ruleSetCurrent", ruleUid);
    }

    public void myRules(uidValueSeq_tHolder rulesUHolder, uidValueSeq_tHolder uidHolder) throws ICCTException
    {
        _invoke("myRules", rulesUHolder, uidHolder);
    }

    public void getRules(uidValue_u user, uidValueSeq_tHolder rulesUHolder, uidValueSeq_tHolder uidHolder) throws ICCTException
    {
        // Like myRules, but with a user given as a uidValue_u input.
        _invoke("getRules", user, rulesUHolder, uidHolder);
    }

}
