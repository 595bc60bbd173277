package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceAttrMapping: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceAttrMapping extends ICCT
{
    public void create(uidSeqValue_u fromUidSeq, uidSeqValue_u toUidSeq, boolean rim, byteSeq_tHolder uidBSHolder, byteSeq_tHolder refUidBSHolder) throws ICCTException
    {
        _invoke("create", fromUidSeq, toUidSeq, rim, uidBSHolder, refUidBSHolder);
    }

}
