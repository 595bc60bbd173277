/*
 * Sends eleven void operations by name. Each takes a uid byte[] first and returns everything
 * through holders, so a caller supplies holders and reads them after the call. Every argument
 * after uid is an output holder.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBomChange: each operation travels through ObjectReference._invoke.
 */
public class ICCTBomChange extends ICCT
{
    /**
     * getOccurrence, getAffectedBvr and getECUid have the same shape: a class name and data, each
     * a byte sequence, come back in two holders.
     */
    public void getOccurrence(byte[] uid, byteSeq_tHolder classNameHolder, byteSeq_tHolder dataHolder) throws ICCTException
    {
        _invoke("getOccurrence", uid, classNameHolder, dataHolder);
    }

    public void getAffectedBvr(byte[] uid, byteSeq_tHolder classNameHolder, byteSeq_tHolder dataHolder) throws ICCTException
    {
        _invoke("getAffectedBvr", uid, classNameHolder, dataHolder);
    }

    public void getECUid(byte[] uid, byteSeq_tHolder classNameHolder, byteSeq_tHolder dataHolder) throws ICCTException
    {
        _invoke("getECUid", uid, classNameHolder, dataHolder);
    }

    /**
     * getChangeType and getChangeCategory each return a single int through an IntHolder.
     */
    public void getChangeType(byte[] uid, IntHolder bomChangeHolder) throws ICCTException
    {
        _invoke("getChangeType", uid, bomChangeHolder);
    }

    public void getChangeCategory(byte[] uid, IntHolder bomChangeHolder) throws ICCTException
    {
        _invoke("getChangeCategory", uid, bomChangeHolder);
    }

    /**
     * find fills two uidSeqValue_uHolder outputs, and the second one is named classNameHolder.
     */
    public void find(byte[] uid, uidSeqValue_uHolder uidSeqValueUHolder, uidSeqValue_uHolder classNameHolder) throws ICCTException
    {
        _invoke("find", uid, uidSeqValueUHolder, classNameHolder);
    }

    /**
     * For both note and variant changes, the detail call fills one struct holder and the matching
     * history call fills a sequence holder of the same element type.
     */
    public void getNoteChangeDetails(byte[] uid, NoteChangeInfo_sHolder noteChangeInfoHolder) throws ICCTException
    {
        _invoke("getNoteChangeDetails", uid, noteChangeInfoHolder);
    }

    public void getNoteChangeHistoryInfo(byte[] uid, NoteChangeInfoSeq_tHolder noteChangeInfoHolder) throws ICCTException
    {
        _invoke("getNoteChangeHistoryInfo", uid, noteChangeInfoHolder);
    }

    /**
     * Names and values come back in two separate stringValueSeq_tHolder outputs.
     */
    public void getWatchBoxProperties(byte[] uid, stringValueSeq_tHolder nameHolder, stringValueSeq_tHolder valueHolder) throws ICCTException
    {
        _invoke("getWatchBoxProperties", uid, nameHolder, valueHolder);
    }

    public void getVariantChangeDetails(byte[] uid, VariantChangeInfo_sHolder variantInfoHolder) throws ICCTException
    {
        _invoke("getVariantChangeDetails", uid, variantInfoHolder);
    }

    public void getVariantChangeHistoryInfo(byte[] uid, VariantChangeInfoSeq_tHolder changeInfoHolder) throws ICCTException
    {
        _invoke("getVariantChangeHistoryInfo", uid, changeInfoHolder);
    }

}
