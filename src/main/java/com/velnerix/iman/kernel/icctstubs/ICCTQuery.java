/*
 * Client-side stub for query operations. Each method passes a fixed operation name and its
 * arguments, in declared order, to the inherited _invoke and returns void, so results come back
 * only through holder arguments. An ICCTException thrown by the call passes straight through,
 * because no method catches anything. Several operations start with the same queryUid, xnames and
 * keyList inputs.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTQuery: each operation travels through ObjectReference._invoke.
 */
public class ICCTQuery extends ICCT
{
    /**
     * The literal "create", not the Java method name, is what _invoke receives. Wherever a method
     * here has holders, they follow all inputs; keep that order when editing, since _invoke
     * receives the arguments in this order.
     */
    public void create(byte[] queryName, stringValue_u where, byte[] definingObject, byte[] queryDescription, int category, byteSeq_tHolder objectUid, byteSeq_tHolder queryUid) throws ICCTException
    {
        _invoke("create", queryName, where, definingObject, queryDescription, category, objectUid, queryUid);
    }

    public void find(byte[] name, uidValue_uHolder objectUid, uidValue_uHolder revisionUid) throws ICCTException
    {
        _invoke("find", name, objectUid, revisionUid);
    }

    /**
     * set_up_bom_window and put_away_bom_window use snake_case wire names while most others use
     * camelCase; each literal is passed exactly as written.
     */
    public void set_up_bom_window(byte[] typeUid, byte[] windowUid) throws ICCTException
    {
        _invoke("set_up_bom_window", typeUid, windowUid);
    }

    public void set_top_line(byte[] typeUid, byte[] topLineUid, uidValue_u bomViewUid) throws ICCTException
    {
        _invoke("set_top_line", typeUid, topLineUid, bomViewUid);
    }

    /**
     * arrayLength is forwarded as given, with no check here.
     */
    public void get_search_elements(byte[] typeUid, int arrayLength, stringValue_u fullControlBuddy, uidSeqValue_uHolder selectedItems, BooleanHolder statusHolder) throws ICCTException
    {
        _invoke("get_search_elements", typeUid, arrayLength, fullControlBuddy, selectedItems, statusHolder);
    }

    public void put_away_bom_window(byte[] typeUid) throws ICCTException
    {
        _invoke("put_away_bom_window", typeUid);
    }

    /**
     * xnames and keyList are forwarded as two separate arrays, and nothing here compares their
     * lengths.
     */
    public void execute(byte[] queryUid, byte[][] xnames, stringValue_u[] keyList, uidSeqValue_uHolder selectedItemsHolder) throws ICCTException
    {
        _invoke("execute", queryUid, xnames, keyList, selectedItemsHolder);
    }

    /**
     * Differs from execute only by the limitListTO input, which sits before the result holder.
     */
    public void execute_on_list(byte[] queryUid, byte[][] xnames, stringValue_u[] keyList, uidSeqValue_u limitListTO, uidSeqValue_uHolder selectedItemsHolder) throws ICCTException
    {
        _invoke("execute_on_list", queryUid, xnames, keyList, limitListTO, selectedItemsHolder);
    }

    /**
     * Adds two IntHolder outputs, numObjectsHolder and numTuplesHolder, ahead of the
     * selected-items holder.
     */
    public void execute_tuples(byte[] queryUid, byte[][] xnames, stringValue_u[] keyList, uidSeqValue_u limitListTO, IntHolder numObjectsHolder, IntHolder numTuplesHolder, uidSeqValue_uHolder selectedItemsHolder) throws ICCTException
    {
        _invoke("execute_tuples", queryUid, xnames, keyList, limitListTO, numObjectsHolder, numTuplesHolder, selectedItemsHolder);
    }

    /**
     * Eleven holders follow queryUid and includeDetails and are passed by position, so swapping
     * two of the same type, such as the six stringValueSeq_tHolder ones, would still compile while
     * changing which holder sits where.
     */
    public void details(byte[] queryUid, boolean includeDetails, stringValueSeq_tHolder nameHolder, stringValueSeq_tHolder promptHolder, stringValueSeq_tHolder descriptionHolder, stringValueSeq_tHolder dataTypeHolder, stringValueSeq_tHolder comparisonHolder, stringValueSeq_tHolder keyLOVHolder, uidValueSeq_tHolder keyLOVUidHolder, longValueSeq_tHolder specifierHolder, longSeqSeq_tHolder interdepHolder, longValueSeq_tHolder entryTypeHolder, longValueSeq_tHolder operatorHolder) throws ICCTException
    {
        _invoke("details", queryUid, includeDetails, nameHolder, promptHolder, descriptionHolder, dataTypeHolder, comparisonHolder, keyLOVHolder, keyLOVUidHolder, specifierHolder, interdepHolder, entryTypeHolder, operatorHolder);
    }

    public void getSortPrefNames(byte[] queryUid, stringValue_uHolder firstName, stringValue_uHolder secondName) throws ICCTException
    {
        _invoke("getSortPrefNames", queryUid, firstName, secondName);
    }

    public void count(byte[] queryUid, byte[][] xnames, stringValue_u[] keyList, IntHolder countHolder) throws ICCTException
    {
        _invoke("count", queryUid, xnames, keyList, countHolder);
    }

    public void setWhereRun(byte[] queryUid, int osPid) throws ICCTException
    {
        _invoke("setWhereRun", queryUid, osPid);
    }

    public void updateFTSIndex(byte[] queryUid, boolean update) throws ICCTException
    {
        _invoke("updateFTSIndex", queryUid, update);
    }

    public void getFTSIndexStatus(byte[] queryUid, IntHolder status) throws ICCTException
    {
        _invoke("getFTSIndexStatus", queryUid, status);
    }

}
