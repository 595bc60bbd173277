/*
 * Client stub for id context rule operations. Every method forwards its operation name and
 * arguments to the inherited _invoke and returns results in uidValueSeq_tHolder or byteSeq_tHolder
 * arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIdContextRule: each operation travels through ObjectReference._invoke.
 */
public class ICCTIdContextRule extends ICCT
{
    public void ruleCreate(stringValue_u gString, byteSeq_tHolder ruleOtName, byteSeq_tHolder ruleUid) throws ICCTException
    {
        // Takes one stringValue_u input; ruleOtName and ruleUid receive the results.
        _invoke("ruleCreate", gString, ruleOtName, ruleUid);
    }

    public void getUIAltidRules(uidValueSeq_tHolder idcontextuids, uidValueSeq_tHolder idcontextversionuids, uidValueSeq_tHolder identifiableTypeuids, uidValueSeq_tHolder identifiableTypeversionuids, uidValueSeq_tHolder identifiertypeuids, uidValueSeq_tHolder identifiertypeversionuids) throws ICCTException
    {
        // Takes six output holders and no inputs, sent in declared order, so their positions at a
        // call site must match what the server fills.
        _invoke("getUIAltidRules", idcontextuids, idcontextversionuids, identifiableTypeuids, identifiableTypeversionuids, identifiertypeuids, identifiertypeversionuids);
    }

    public void getUIAliasidRules(uidValueSeq_tHolder idcontextuids, uidValueSeq_tHolder idcontextversionuids, uidValueSeq_tHolder identifiertypeuids, uidValueSeq_tHolder identifiertypeversionuids) throws ICCTException
    {
        // Like getUIAltidRules but with four holders, leaving out the identifiableType pair.
        _invoke("getUIAliasidRules", idcontextuids, idcontextversionuids, identifiertypeuids, identifiertypeversionuids);
    }

    public void getAltidContexts(uidValueSeq_tHolder idcontextuids, uidValueSeq_tHolder idcontextversionuids) throws ICCTException
    {
        // Has only two outputs, idcontextuids and idcontextversionuids.
        _invoke("getAltidContexts", idcontextuids, idcontextversionuids);
    }

}
