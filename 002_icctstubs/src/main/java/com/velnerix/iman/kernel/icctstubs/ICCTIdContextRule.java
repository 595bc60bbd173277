package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIdContextRule: each operation travels through ObjectReference._invoke.
 */
public class ICCTIdContextRule extends ICCT
{
    public void ruleCreate(stringValue_u p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("ruleCreate", p0, p1, p2);
    }

    public void getUIAltidRules(uidValueSeq_tHolder p0, uidValueSeq_tHolder p1, uidValueSeq_tHolder p2, uidValueSeq_tHolder p3, uidValueSeq_tHolder p4, uidValueSeq_tHolder p5) throws ICCTException
    {
        _invoke("getUIAltidRules", p0, p1, p2, p3, p4, p5);
    }

    public void getUIAliasidRules(uidValueSeq_tHolder p0, uidValueSeq_tHolder p1, uidValueSeq_tHolder p2, uidValueSeq_tHolder p3) throws ICCTException
    {
        _invoke("getUIAliasidRules", p0, p1, p2, p3);
    }

    public void getAltidContexts(uidValueSeq_tHolder p0, uidValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("getAltidContexts", p0, p1);
    }

}
