/*
 * Forwards ICCTPff operations to the server through the inherited _invoke. Each method sends its
 * name and its arguments in parameter order, and results come back only through holder arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPff: each operation travels through ObjectReference._invoke.
 */
public class ICCTPff extends ICCT
{
    public void create(byte[] uid, stringValue_u compValue, byte[] pffName, byte[] compContext, byteSeq_tHolder pffUid, byteSeq_tHolder pffClass) throws ICCTException
    {
        _invoke("create", uid, compValue, pffName, compContext, pffUid, pffClass);
    }

    public void find(byte[] value, uidValue_uHolder puid, uidValue_uHolder compClass) throws ICCTException
    {
        _invoke("find", value, puid, compClass);
    }

    /**
     * totalDatasets and startDatasetIndex go out as plain ints together with the uid sequence, and
     * the output bytes arrive in xmlfile.
     */
    public void write_xml(byte[] pffObjUid, int totalDatasets, int startDatasetIndex, uidSeqValue_u uidSeqValue, byteSeq_tHolder xmlfile) throws ICCTException
    {
        _invoke("write_xml", pffObjUid, totalDatasets, startDatasetIndex, uidSeqValue, xmlfile);
    }

    /**
     * This call uses the same argument order as write_xml, with an extra stringSeqValue_u placed
     * before the output holder. The server receives that order, so it must not be rearranged.
     */
    public void write_xml_with_clauses(byte[] pffObjUid, int totalDatasets, int startDatasetIndex, uidSeqValue_u uidSeqValue, stringSeqValue_u stringSeqValue, byteSeq_tHolder xmlfile) throws ICCTException
    {
        _invoke("write_xml_with_clauses", pffObjUid, totalDatasets, startDatasetIndex, uidSeqValue, stringSeqValue, xmlfile);
    }

    public void details(byte[] pffObjUid, stringValueSeq_tHolder names, stringValueSeq_tHolder rels) throws ICCTException
    {
        _invoke("details", pffObjUid, names, rels);
    }

}
