package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTQuery: each operation travels through ObjectReference._invoke.
 */
public class ICCTQuery extends ICCT
{
    public void create(byte[] p0, stringValue_u p1, byte[] p2, byte[] p3, int p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void set_up_bom_window(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("set_up_bom_window", p0, p1);
    }

    public void set_top_line(byte[] p0, byte[] p1, uidValue_u p2) throws ICCTException
    {
        _invoke("set_top_line", p0, p1, p2);
    }

    public void get_search_elements(byte[] p0, int p1, stringValue_u p2, uidSeqValue_uHolder p3, BooleanHolder p4) throws ICCTException
    {
        _invoke("get_search_elements", p0, p1, p2, p3, p4);
    }

    public void put_away_bom_window(byte[] p0) throws ICCTException
    {
        _invoke("put_away_bom_window", p0);
    }

    public void execute(byte[] p0, byte[][] p1, stringValue_u[] p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("execute", p0, p1, p2, p3);
    }

    public void execute_on_list(byte[] p0, byte[][] p1, stringValue_u[] p2, uidSeqValue_u p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("execute_on_list", p0, p1, p2, p3, p4);
    }

    public void execute_tuples(byte[] p0, byte[][] p1, stringValue_u[] p2, uidSeqValue_u p3, IntHolder p4, IntHolder p5, uidSeqValue_uHolder p6) throws ICCTException
    {
        _invoke("execute_tuples", p0, p1, p2, p3, p4, p5, p6);
    }

    public void details(byte[] p0, boolean p1, stringValueSeq_tHolder p2, stringValueSeq_tHolder p3, stringValueSeq_tHolder p4, stringValueSeq_tHolder p5, stringValueSeq_tHolder p6, stringValueSeq_tHolder p7, uidValueSeq_tHolder p8, longValueSeq_tHolder p9, longSeqSeq_tHolder p10, longValueSeq_tHolder p11, longValueSeq_tHolder p12) throws ICCTException
    {
        _invoke("details", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
    }

    public void getSortPrefNames(byte[] p0, stringValue_uHolder p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("getSortPrefNames", p0, p1, p2);
    }

    public void count(byte[] p0, byte[][] p1, stringValue_u[] p2, IntHolder p3) throws ICCTException
    {
        _invoke("count", p0, p1, p2, p3);
    }

    public void setWhereRun(byte[] p0, int p1) throws ICCTException
    {
        _invoke("setWhereRun", p0, p1);
    }

    public void updateFTSIndex(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("updateFTSIndex", p0, p1);
    }

    public void getFTSIndexStatus(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("getFTSIndexStatus", p0, p1);
    }

}
