/*
 * Forwards filter-table, filter-file and template operations to the remote ICCTCAEService
 * interface. The class extends ObjectReference directly, so it inherits _invoke from there. Each
 * method passes its operation name and its arguments in declaration order, and results reach the
 * caller only through the holder arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEService: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEService extends ObjectReference
{
    public void addFilterRow(stringValue_u imanTypeStr, stringValue_u objectNameStr, stringValue_u filterNameStr) throws ICCTException
    {
        _invoke("addFilterRow", imanTypeStr, objectNameStr, filterNameStr);
    }

    public void removeFilterRow(stringValue_u imanTypeStr, stringValue_u objectNameStr) throws ICCTException
    {
        _invoke("removeFilterRow", imanTypeStr, objectNameStr);
    }

    /**
     * Sends only the operation name, with no further arguments.
     */
    public void removeAllFilterRows() throws ICCTException
    {
        _invoke("removeAllFilterRows");
    }

    /**
     * Every argument is an output: an int count in returnCOunt plus three string-sequence holders.
     */
    public void getFilterTable(IntHolder returnCOunt, stringSeqValue_uHolder returnTypeHold, stringSeqValue_uHolder returnObjectHold, stringSeqValue_uHolder returnFilterHold) throws ICCTException
    {
        _invoke("getFilterTable", returnCOunt, returnTypeHold, returnObjectHold, returnFilterHold);
    }

    /**
     * Returns the same four outputs as getFilterTable, with procedureName as the only input.
     */
    public void getFilterForProcedure(stringValue_u procedureName, IntHolder returnCOunt, stringSeqValue_uHolder returnTypeHold, stringSeqValue_uHolder returnObjectHold, stringSeqValue_uHolder returnFilterHold) throws ICCTException
    {
        _invoke("getFilterForProcedure", procedureName, returnCOunt, returnTypeHold, returnObjectHold, returnFilterHold);
    }

    /**
     * The file name is the sole argument, and nothing is returned.
     */
    public void load_filter_mapping(stringValue_u fileStr) throws ICCTException
    {
        _invoke("load_filter_mapping", fileStr);
    }

    public void write_filter_mapping(stringValue_u fileStr) throws ICCTException
    {
        _invoke("write_filter_mapping", fileStr);
    }

    /**
     * filterString is the only input; count and templateList are both filled by the call.
     */
    public void getInternalTemplates(stringValue_u filterString, IntHolder count, stringSeqValue_uHolder templateList) throws ICCTException
    {
        _invoke("getInternalTemplates", filterString, count, templateList);
    }

}
