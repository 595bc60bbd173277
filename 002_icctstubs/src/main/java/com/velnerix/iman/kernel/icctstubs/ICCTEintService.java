package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEintService: each operation travels through ObjectReference._invoke.
 */
public class ICCTEintService extends ObjectReference
{
    public void createEintForm(byte[] p0, byte[] p1, byte[] p2, byte[][] p3, byte[][] p4, byte[][] p5, byte[][] p6, boolean[] p7, uidValue_uHolder p8, uidValue_uHolder p9) throws ICCTException
    {
        _invoke("createEintForm", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    public void getEintFormTypes(uidSeqValue_uHolder p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getEintFormTypes", p0, p1);
    }

    public void getObjectMappings(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getObjectMappings", p0, p1, p2);
    }

    public void relateSavedQueryToFormType(byte[] p0, byte[] p1, uidValue_uHolder p2, uidValue_uHolder p3) throws ICCTException
    {
        _invoke("relateSavedQueryToFormType", p0, p1, p2, p3);
    }

    public void getSavedQuery(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("getSavedQuery", p0, p1, p2);
    }

    public void importExternalData(byte[] p0, byte[][] p1, byte[][] p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4, stringSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("importExternalData", p0, p1, p2, p3, p4, p5);
    }

    public void getConnection(byte[] p0, byte[] p1, byte[] p2, byte[] p3) throws ICCTException
    {
        _invoke("getConnection", p0, p1, p2, p3);
    }

    public void closeConnection(byte[] p0, byte[] p1, byte[] p2, byte[] p3) throws ICCTException
    {
        _invoke("closeConnection", p0, p1, p2, p3);
    }

    public void getDataSourceNames(byte[] p0, stringSeq_tHolder p1) throws ICCTException
    {
        _invoke("getDataSourceNames", p0, p1);
    }

    public void getDsAdapter(byte[] p0) throws ICCTException
    {
        _invoke("getDsAdapter", p0);
    }

    public void getMetaData(byte[] p0, byte[] p1, byte[] p2, byte[] p3) throws ICCTException
    {
        _invoke("getMetaData", p0, p1, p2, p3);
    }

    public void getTables(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4, byte[] p5, byte[] p6, byte[][] p7, stringSeq_tHolder p8) throws ICCTException
    {
        _invoke("getTables", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void getIndexInfo(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4, byte[] p5, byte[] p6, boolean p7, boolean p8, stringSeq_tHolder p9) throws ICCTException
    {
        _invoke("getIndexInfo", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    public void getColumns(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4, byte[] p5, byte[] p6, byte[] p7, stringSeq_tHolder p8, longSeqValue_uHolder p9, longSeqValue_uHolder p10) throws ICCTException
    {
        _invoke("getColumns", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    public void closeStatement(byte[] p0, byte[] p1, byte[] p2, byte[] p3) throws ICCTException
    {
        _invoke("closeStatement", p0, p1, p2, p3);
    }

    public void executeQuery(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4) throws ICCTException
    {
        _invoke("executeQuery", p0, p1, p2, p3, p4);
    }

    public void closeQueryResultSet(byte[] p0, byte[] p1, byte[] p2, byte[] p3) throws ICCTException
    {
        _invoke("closeQueryResultSet", p0, p1, p2, p3);
    }

    public void getRowDataAsString(byte[] p0, byte[] p1, byte[] p2, byte[] p3, stringSeq_tHolder p4) throws ICCTException
    {
        _invoke("getRowDataAsString", p0, p1, p2, p3, p4);
    }

    public void getQrsMetaData(byte[] p0, byte[] p1, byte[] p2, byte[] p3, stringSeq_tHolder p4, stringSeq_tHolder p5, longSeqValue_uHolder p6, longSeqValue_uHolder p7) throws ICCTException
    {
        _invoke("getQrsMetaData", p0, p1, p2, p3, p4, p5, p6, p7);
    }

}
