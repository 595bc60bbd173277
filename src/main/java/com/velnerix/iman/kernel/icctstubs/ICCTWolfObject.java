/*
 * Client proxy for the server's WolfObject operations: each method hands its operation name and
 * its arguments to the inherited _invoke and returns void. Created references, revision uids,
 * search results and application guids therefore arrive only through holder arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTWolfObject: each operation travels through ObjectReference._invoke.
 */
public class ICCTWolfObject extends ICCT
{
    /**
     * Sends an application guid, an attribute string and a parent uid, which createProxy does not
     * send.
     */
    public void create(byte[] name, byte[] desc, byte[] proxyName, byte[] appGuid, byte[] attrsStr, byte[] parentUid, byteSeq_tHolder wolfObjRef, byteSeq_tHolder revUid) throws ICCTException
    {
        _invoke("create", name, desc, proxyName, appGuid, attrsStr, parentUid, wolfObjRef, revUid);
    }

    public void createProxy(byte[] name, byte[] desc, byte[] proxyName, byteSeq_tHolder wolfObjRef, byteSeq_tHolder revUid) throws ICCTException
    {
        _invoke("createProxy", name, desc, proxyName, wolfObjRef, revUid);
    }

    public void findProxy(byte[] proxyName, byte[] attrsStr, uidValue_uHolder revComp, uidValue_uHolder tagComp) throws ICCTException
    {
        _invoke("findProxy", proxyName, attrsStr, revComp, tagComp);
    }

    /**
     * Fills uid sequences, where findProxy fills a single revision and tag pair.
     */
    public void find(byte[] proxyName, byte[] appGuid, byte[] attrsStr, uidSeqValue_uHolder revSeq, uidSeqValue_uHolder tagSeq) throws ICCTException
    {
        _invoke("find", proxyName, appGuid, attrsStr, revSeq, tagSeq);
    }

    /**
     * propValues is a two-dimensional array of stringValue_u and is forwarded as is.
     */
    public void updateProxy(byte[] compWolfObjUid, stringValue_u[][] propValues) throws ICCTException
    {
        _invoke("updateProxy", compWolfObjUid, propValues);
    }

    public void getComplyingTrace(byte[] compWolfObjUid, uidSeqValue_uHolder uidSeq, uidSeqValue_uHolder tagSeq) throws ICCTException
    {
        _invoke("getComplyingTrace", compWolfObjUid, uidSeq, tagSeq);
    }

    public void getExportedObjAppGuids(byte[] exportedObjectType, stringValueSeq_tHolder appGuidsHolder) throws ICCTException
    {
        _invoke("getExportedObjAppGuids", exportedObjectType, appGuidsHolder);
    }

}
