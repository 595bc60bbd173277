/*
 * create and find forward their arguments in order to the inherited _invoke; each takes two inputs
 * followed by typeHolder and uidHolder.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceTrackedItemInfo: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceTrackedItemInfo extends ICCT
{
    /**
     * The inputs here are raw byte arrays; find takes the same pair wrapped as uidValue_u.
     */
    public void create(byte[] itemUid, byte[] viewUid, byteSeq_tHolder typeHolder, byteSeq_tHolder uidHolder) throws ICCTException
    {
        _invoke("create", itemUid, viewUid, typeHolder, uidHolder);
    }

    public void find(uidValue_u uidValue, uidValue_u secondUidValue, uidSeq_tHolder typeHolder, uidSeq_tHolder uidHolder) throws ICCTException
    {
        _invoke("find", uidValue, secondUidValue, typeHolder, uidHolder);
    }

}
