/*
 * Client stub for GDE link operations. Every method forwards its operation name and arguments, in
 * declared order, to the inherited _invoke. Results come back through the holder arguments, not
 * through return values.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTGDELink: each operation travels through ObjectReference._invoke.
 */
public class ICCTGDELink extends ICCTGDE
{
    public void createGDELink(byte[] itemId, stringValue_u stringValue, byte[] type, byteSeq_tHolder gdelinkUid, byteSeq_tHolder gdelinkRevUid) throws ICCTException
    {
        // Inputs come before the two byteSeq_tHolder outputs, gdelinkUid and gdelinkRevUid, which
        // the call fills.
        _invoke("createGDELink", itemId, stringValue, type, gdelinkUid, gdelinkRevUid);
    }

    public void getGDELinkTypes(uidSeqValue_uHolder gdelinkUids, uidSeqValue_uHolder gdelinkRevUids) throws ICCTException
    {
        _invoke("getGDELinkTypes", gdelinkUids, gdelinkRevUids);
    }

    public void createGDELinkType(byte[] type, stringValue_u desc, byteSeq_tHolder uid, byteSeq_tHolder revUid) throws ICCTException
    {
        _invoke("createGDELinkType", type, desc, uid, revUid);
    }

    public void removeGDELinkType(byte[] gdeLinkTypeUid) throws ICCTException
    {
        _invoke("removeGDELinkType", gdeLinkTypeUid);
    }

}
