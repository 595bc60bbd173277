package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIdDisplayRule: each operation travels through ObjectReference._invoke.
 */
public class ICCTIdDisplayRule extends ICCT
{
    public void ruleCreate(stringValue_u p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("ruleCreate", p0, p1, p2);
    }

    public void ruleAdd(uidValue_u[] p0) throws ICCTException
    {
        _invoke("ruleAdd", (Object) p0);
    }

    public void ruleRemove(uidValue_u[] p0) throws ICCTException
    {
        _invoke("ruleRemove", (Object) p0);
    }

    public void ruleAskCurrent(uidValue_uHolder p0, uidValue_uHolder p1) throws ICCTException
    {
        _invoke("ruleAskCurrent", p0, p1);
    }

    public void ruleSetCurrent(uidValue_u p0) throws ICCTException
    {
        _invoke("ruleSetCurrent", p0);
    }

    public void myRules(uidValueSeq_tHolder p0, uidValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("myRules", p0, p1);
    }

    public void getRules(uidValue_u p0, uidValueSeq_tHolder p1, uidValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("getRules", p0, p1, p2);
    }

}
