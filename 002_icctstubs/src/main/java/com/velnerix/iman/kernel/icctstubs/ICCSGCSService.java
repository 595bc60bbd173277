package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSGCSService: each operation travels through ObjectReference._invoke.
 */
public class ICCSGCSService extends ObjectReference
{
    public void ct_ask(uidSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("ct_ask", p0);
    }

    public void ct_describe(byte[] p0, stringValue_uHolder p1, stringValue_uHolder p2, longValueSeq_tHolder p3, stringValueSeq_tHolder p4, stringValueSeq_tHolder p5) throws ICCTException
    {
        _invoke("ct_describe", p0, p1, p2, p3, p4, p5);
    }

    public void ct_create(byte[] p0, int[] p1, byte[][] p2, byteSeq_tHolder p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("ct_create", p0, p1, p2, p3, p4);
    }

    public void ct_set(byte[] p0, byte[] p1, int[] p2, byte[][] p3) throws ICCTException
    {
        _invoke("ct_set", p0, p1, p2, p3);
    }

    public void ct_remove(byte[] p0) throws ICCTException
    {
        _invoke("ct_remove", p0);
    }

    public void ct_update(byte[] p0) throws ICCTException
    {
        _invoke("ct_update", p0);
    }

    public void ct_where_referenced(byte[] p0, stringValueSeq_tHolder p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("ct_where_referenced", p0, p1, p2, p3);
    }

    public void cpd_ask(byte[] p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("cpd_ask", p0, p1);
    }

    public void cpd_ask_instances(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("cpd_ask_instances", p0, p1, p2);
    }

    public void cpd_add(byte[] p0, byte[] p1, int p2, byte[] p3, byte[] p4, byte[] p5, int[] p6, byte[][] p7, byteSeq_tHolder p8) throws ICCTException
    {
        _invoke("cpd_add", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void cpd_set(byte[] p0, byte[] p1, byte[] p2, int p3, byte[] p4, byte[] p5, byte[] p6, int[] p7, byte[][] p8) throws ICCTException
    {
        _invoke("cpd_set", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void cpd_describe(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2, IntHolder p3, stringValue_uHolder p4, stringValue_uHolder p5, stringValue_uHolder p6, longValueSeq_tHolder p7, stringValueSeq_tHolder p8) throws ICCTException
    {
        _invoke("cpd_describe", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void cpd_remove(byte[] p0) throws ICCTException
    {
        _invoke("cpd_remove", p0);
    }

    public void cpd_update(byte[] p0) throws ICCTException
    {
        _invoke("cpd_update", p0);
    }

    public void cp_ask_cp_of_occ(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2, byteSeq_tHolder p3, byteSeq_tHolder p4, IntHolder p5, IntHolder p6, stringValue_uHolder p7, stringValue_uHolder p8, longValueSeq_tHolder p9, stringValueSeq_tHolder p10) throws ICCTException
    {
        _invoke("cp_ask_cp_of_occ", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    public void search(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("search", p0, p1, p2);
    }

    public void class_search(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2, stringValueSeq_tHolder p3) throws ICCTException
    {
        _invoke("class_search", p0, p1, p2, p3);
    }

    public void class_search_by_occ(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2, stringValueSeq_tHolder p3) throws ICCTException
    {
        _invoke("class_search_by_occ", p0, p1, p2, p3);
    }

}
