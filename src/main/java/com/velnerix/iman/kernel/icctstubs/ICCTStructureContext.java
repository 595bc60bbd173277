/*
 * Forwards structure-context operations to a remote server object, each through the inherited
 * _invoke with its operation name and its arguments in declared order. Two flags, composition and
 * single end item, are each written by a set call and read back by an ask call that fills a
 * BooleanHolder. create and saveAs return new identifiers through byteSeq_t holders, and failures
 * surface as ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStructureContext: each operation travels through ObjectReference._invoke.
 */
public class ICCTStructureContext extends ICCT
{
    public void create(stringValue_u pid, stringValue_u prid, stringValue_u pdesc, byteSeq_tHolder objectUid, byteSeq_tHolder classUid) throws ICCTException
    {
        _invoke("create", pid, prid, pdesc, objectUid, classUid);
    }

    public void setIsComposition(byte[] uid, boolean isComposition) throws ICCTException
    {
        _invoke("setIsComposition", uid, isComposition);
    }

    /**
     * The flag's value is available in the holder only after the call returns without exception.
     */
    public void askIsComposition(byte[] uid, BooleanHolder isComposition) throws ICCTException
    {
        _invoke("askIsComposition", uid, isComposition);
    }

    public void setIsSingleEndItem(byte[] uid, boolean isSingleEndItem) throws ICCTException
    {
        _invoke("setIsSingleEndItem", uid, isSingleEndItem);
    }

    public void askIsSingleEndItem(byte[] uid, BooleanHolder isSingleEndItem) throws ICCTException
    {
        _invoke("askIsSingleEndItem", uid, isSingleEndItem);
    }

    public void deleteScType(byte[] uid) throws ICCTException
    {
        _invoke("deleteScType", uid);
    }

    /**
     * Takes the source identifier and new strings, and the copy's identifier comes back in newUid.
     */
    public void saveAs(byte[] uid, stringValue_u pid, stringValue_u prid, byteSeq_tHolder newUid) throws ICCTException
    {
        _invoke("saveAs", uid, pid, prid, newUid);
    }

}
