/*
 * Saved-query criteria operations are forwarded by fixed names to the inherited _invoke, with the
 * query or database uid first and the result holders last. ICCTException propagates unchanged.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaSavedQuery: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaSavedQuery extends ICCT
{
    /**
     * entries and values go out as separate byte[][] arguments with no check in the proxy that
     * their lengths agree, and the new query uid and view uid come back in the two holders.
     */
    public void create(byte[] databaseUid, stringValue_u queryNameStringValue, int queryMode, byte[][] entries, byte[][] values, byteSeq_tHolder uidHolder, byteSeq_tHolder viewUidHolder) throws ICCTException
    {
        _invoke("create", databaseUid, queryNameStringValue, queryMode, entries, values, uidHolder, viewUidHolder);
    }

    public void getQueryName(byte[] queryUid, stringValue_uHolder queryName) throws ICCTException
    {
        _invoke("getQueryName", queryUid, queryName);
    }

    /**
     * getEntries and getValues each return a count in an IntHolder as well as the string sequence,
     * so the caller gets the size without a second call.
     */
    public void getEntries(byte[] queryUid, IntHolder count, stringSeqValue_uHolder entries) throws ICCTException
    {
        _invoke("getEntries", queryUid, count, entries);
    }

    public void getValues(byte[] queryUid, IntHolder count, stringSeqValue_uHolder values) throws ICCTException
    {
        _invoke("getValues", queryUid, count, values);
    }

}
