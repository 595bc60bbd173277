package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEService: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEService extends ObjectReference
{
    public void addFilterRow(stringValue_u p0, stringValue_u p1, stringValue_u p2) throws ICCTException
    {
        _invoke("addFilterRow", p0, p1, p2);
    }

    public void removeFilterRow(stringValue_u p0, stringValue_u p1) throws ICCTException
    {
        _invoke("removeFilterRow", p0, p1);
    }

    public void removeAllFilterRows() throws ICCTException
    {
        _invoke("removeAllFilterRows");
    }

    public void getFilterTable(IntHolder p0, stringSeqValue_uHolder p1, stringSeqValue_uHolder p2, stringSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getFilterTable", p0, p1, p2, p3);
    }

    public void getFilterForProcedure(stringValue_u p0, IntHolder p1, stringSeqValue_uHolder p2, stringSeqValue_uHolder p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getFilterForProcedure", p0, p1, p2, p3, p4);
    }

    public void load_filter_mapping(stringValue_u p0) throws ICCTException
    {
        _invoke("load_filter_mapping", p0);
    }

    public void write_filter_mapping(stringValue_u p0) throws ICCTException
    {
        _invoke("write_filter_mapping", p0);
    }

    public void getInternalTemplates(stringValue_u p0, IntHolder p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getInternalTemplates", p0, p1, p2);
    }

}
