/*
 * Client proxy for view types: each method passes its operation name and its arguments, in
 * declared order, to the inherited _invoke and returns void. Any results come back only through
 * the holder arguments, and failures surface as ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTViewType: each operation travels through ObjectReference._invoke.
 */
public class ICCTViewType extends ICCT
{
    /**
     * Sends the name as raw bytes; the new view type's uid and its data uid come back in the two
     * holders.
     */
    public void create(byte[] name, byteSeq_tHolder viewTypeUid, byteSeq_tHolder viewTypeDataUid) throws ICCTException
    {
        _invoke("create", name, viewTypeUid, viewTypeDataUid);
    }

    public void remove(byte[] victimUid) throws ICCTException
    {
        _invoke("remove", victimUid);
    }

    public void setName(byte[] viewtypeUid, byte[] name) throws ICCTException
    {
        _invoke("setName", viewtypeUid, name);
    }

    public void getValidOccurrenceTypes(byte[] viewtypeUid, uidSeq_tHolder rtyptsUids, byteSeq_tHolder rtyptsDataUid) throws ICCTException
    {
        _invoke("getValidOccurrenceTypes", viewtypeUid, rtyptsUids, rtyptsDataUid);
    }

    public void getDefaultOccurrenceType(byte[] viewtypeUid, byteSeq_tHolder rtypUid, byteSeq_tHolder rtypDataUid) throws ICCTException
    {
        _invoke("getDefaultOccurrenceType", viewtypeUid, rtypUid, rtypDataUid);
    }

}
