/*
 * Forwards identifier operations to the server: each method sends its operation name and its
 * arguments, in declared order, through the inherited _invoke and returns nothing, so results come
 * back in the holder arguments. Callers create empty holders before the call and read their value
 * fields once it returns.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIdentifier: each operation travels through ObjectReference._invoke.
 */
public class ICCTIdentifier extends ICCT
{
    public void createAliasIdentifier(stringValue_u altId, byteSeq_tHolder uidHolder, byteSeq_tHolder typeHolder) throws ICCTException
    {
        _invoke("createAliasIdentifier", altId, uidHolder, typeHolder);
    }

    /**
     * Sends eight arguments in this order: the alternate id, three context uid values, then a uid
     * and type holder pair for the item and a second pair for its revision.
     */
    public void createAltIdentifier(stringValue_u altId, uidValue_u oContext, uidValue_u aContext, uidValue_u uContext, byteSeq_tHolder uidHolder, byteSeq_tHolder typeHolder, byteSeq_tHolder uidHolderRev, byteSeq_tHolder typeHolderRev) throws ICCTException
    {
        _invoke("createAltIdentifier", altId, oContext, aContext, uContext, uidHolder, typeHolder, uidHolderRev, typeHolderRev);
    }

    public void createAltRevIdentifier(uidValue_u uidVal, uidValue_u contextVal, byteSeq_tHolder uidHolder, byteSeq_tHolder typeHolder) throws ICCTException
    {
        _invoke("createAltRevIdentifier", uidVal, contextVal, uidHolder, typeHolder);
    }

    public void getNewAltId(uidValue_u uidVal, stringValue_u typeVal, stringValue_uHolder newAltId) throws ICCTException
    {
        _invoke("getNewAltId", uidVal, typeVal, newAltId);
    }

    /**
     * Fills two string holders in one round trip.
     */
    public void getNewAltIds(uidValue_u uidVal, stringValue_u typeVal, stringValue_uHolder stringValue, stringValue_uHolder revResult) throws ICCTException
    {
        _invoke("getNewAltIds", uidVal, typeVal, stringValue, revResult);
    }

    public void getNewAltRevId(uidValue_u uidVal, stringValue_uHolder newAltRevId) throws ICCTException
    {
        _invoke("getNewAltRevId", uidVal, newAltRevId);
    }

}
