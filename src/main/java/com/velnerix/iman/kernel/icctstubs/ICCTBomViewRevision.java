/*
 * Sends four void operations by name. create and saveAs fill viewRevUidHolder and
 * objectTypeHolder, and the other two methods fill pairs of uidSeqValue_uHolder outputs.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBomViewRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTBomViewRevision extends ICCT
{
    /**
     * create and getAvailableViewTypes identify their target by itemId and revisionId byte arrays,
     * while saveAs and getUnreleasedComponents take a revisionUid.
     */
    public void create(byte[] itemId, byte[] revisionId, byte[] typeUid, boolean openFlag, byteSeq_tHolder viewRevUidHolder, byteSeq_tHolder objectTypeHolder) throws ICCTException
    {
        _invoke("create", itemId, revisionId, typeUid, openFlag, viewRevUidHolder, objectTypeHolder);
    }

    public void saveAs(byte[] revisionUid, byte[] newItemId, byte[] newRevId, byte[] viewTypeUid, byteSeq_tHolder viewRevUidHolder, byteSeq_tHolder objectTypeHolder) throws ICCTException
    {
        _invoke("saveAs", revisionUid, newItemId, newRevId, viewTypeUid, viewRevUidHolder, objectTypeHolder);
    }

    public void getAvailableViewTypes(byte[] itemId, byte[] revisionId, uidSeqValue_uHolder viewTypes, uidSeqValue_uHolder types) throws ICCTException
    {
        _invoke("getAvailableViewTypes", itemId, revisionId, viewTypes, types);
    }

    /**
     * nodeTerminates and leavesOnly go out as two independent flags, and nothing here rejects any
     * combination of them.
     */
    public void getUnreleasedComponents(byte[] revisionUid, byte[] revisionRuleUid, boolean nodeTerminates, boolean leavesOnly, uidSeqValue_uHolder comps, uidSeqValue_uHolder types) throws ICCTException
    {
        _invoke("getUnreleasedComponents", revisionUid, revisionRuleUid, nodeTerminates, leavesOnly, comps, types);
    }

}
