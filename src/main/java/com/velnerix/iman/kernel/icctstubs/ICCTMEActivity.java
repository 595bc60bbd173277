/*
 * Passes activity operations to the inherited _invoke by name, with parameters in declared order,
 * and no method returns a value. Predecessor and tool calls take byte-array UIDs. The three list
 * calls each fill two uidSeq_tHolder results.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEActivity: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEActivity extends ICCT
{
    /**
     * All four descriptive inputs are value types, so no UID is passed in, and the two
     * byteSeq_tHolder arguments are the outputs.
     */
    public void createMEActivity(stringValue_u iname, stringValue_u idesc, stringValue_u itype, doubleValue_u idur, byteSeq_tHolder componentUIDs, byteSeq_tHolder componentTypes) throws ICCTException
    {
        _invoke("createMEActivity", iname, idesc, itype, idur, componentUIDs, componentTypes);
    }

    /**
     * addPredecessor and removePredecessor take the same two UIDs, and their order matters because
     * thisUID and thatUID reach _invoke in that order.
     */
    public void addPredecessor(byte[] thisUID, byte[] thatUID) throws ICCTException
    {
        _invoke("addPredecessor", thisUID, thatUID);
    }

    public void removePredecessor(byte[] thisUID, byte[] thatUID) throws ICCTException
    {
        _invoke("removePredecessor", thisUID, thatUID);
    }

    public void listPredecessors(byte[] targetUid, uidSeq_tHolder iuidHldr, uidSeq_tHolder ityHldr) throws ICCTException
    {
        _invoke("listPredecessors", targetUid, iuidHldr, ityHldr);
    }

    public void listAllActivities(byte[] targetUid, uidSeq_tHolder iuidHldr, uidSeq_tHolder ityHldr) throws ICCTException
    {
        _invoke("listAllActivities", targetUid, iuidHldr, ityHldr);
    }

    public void getToolList(byte[] targetUid, stringSeq_tHolder resultHolder) throws ICCTException
    {
        _invoke("getToolList", targetUid, resultHolder);
    }

    /**
     * refLineUid is the only input beyond the target that getToolList lacks.
     */
    public void getReferenceToolList(byte[] targetUid, byte[] refLineUid, stringSeq_tHolder resultHolder) throws ICCTException
    {
        _invoke("getReferenceToolList", targetUid, refLineUid, resultHolder);
    }

    public void listSuccessors(byte[] targetUid, uidSeq_tHolder iuidHldr, uidSeq_tHolder ityHldr) throws ICCTException
    {
        _invoke("listSuccessors", targetUid, iuidHldr, ityHldr);
    }

    public void addTool(byte[] sourceUid, stringValue_u itoolnames, byte[] refLineUid, byte[] toolOrAsyUid) throws ICCTException
    {
        _invoke("addTool", sourceUid, itoolnames, refLineUid, toolOrAsyUid);
    }

    public void removeTool(byte[] sourceUid, stringValue_u itoolnames) throws ICCTException
    {
        _invoke("removeTool", sourceUid, itoolnames);
    }

    /**
     * count is sent as its own int next to memberUids, and nothing here ties it to
     * memberUids.length.
     */
    public void insertRelated(byte[] componentUid, byte[] refName, byte[][] memberUids, int count, uidSeqValue_uHolder comp, uidSeqValue_uHolder tmpNLS) throws ICCTException
    {
        _invoke("insertRelated", componentUid, refName, memberUids, count, comp, tmpNLS);
    }

}
