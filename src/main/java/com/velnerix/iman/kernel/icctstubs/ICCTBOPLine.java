/*
 * Sends nine void operations by name, with their parameters in declared order, and extends ICCT.
 * Values come back only through holder arguments such as byteSeq_tHolder, stringValue_uHolder and
 * IntHolder, so a caller creates the holder, makes the call, then reads the holder.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOPLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOPLine extends ICCT
{
    public void addAppearanceGroup(byte[] dupParentUid, boolean replaceFlag, stringValue_u occEntry, byte[] appGroupUid, byteSeq_tHolder servUid, byteSeq_tHolder typeKind) throws ICCTException
    {
        // Inputs and outputs are mixed here: the first four arguments go out, and servUid and
        // typeKind are holders that the call fills.
        _invoke("addAppearanceGroup", dupParentUid, replaceFlag, occEntry, appGroupUid, servUid, typeKind);
    }

    public void createAssemblyTree(byte[] productLineUid, boolean newFlag, boolean reuse, uidValue_u seqNo) throws ICCTException
    {
        _invoke("createAssemblyTree", productLineUid, newFlag, reuse, seqNo);
    }

    public void updateWorkpiece(byte[] targetLineUid, boolean fromRevRule) throws ICCTException
    {
        _invoke("updateWorkpiece", targetLineUid, fromRevRule);
    }

    public void reSequenceProcess(byte[] occLineUid, int oldSeqNo, int newSeqNo) throws ICCTException
    {
        // oldSeqNo and newSeqNo go out as plain int values, and this side does no range check on
        // them.
        _invoke("reSequenceProcess", occLineUid, oldSeqNo, newSeqNo);
    }

    public void askActiveRefWindowName(byte[] productOccuranceLineUid, stringValue_uHolder refName) throws ICCTException
    {
        _invoke("askActiveRefWindowName", productOccuranceLineUid, refName);
    }

    public void askRefWindowName(byte[] productOccuranceLineUid, int refIndex, stringValue_uHolder refName) throws ICCTException
    {
        _invoke("askRefWindowName", productOccuranceLineUid, refIndex, refName);
    }

    /**
     * The count arrives in intHolder. askRefWindowName and setRefWindowActive take an int
     * refIndex, and nothing here checks it against that count.
     */
    public void askNumRefWindows(byte[] productOccuranceLineUid, IntHolder intHolder) throws ICCTException
    {
        _invoke("askNumRefWindows", productOccuranceLineUid, intHolder);
    }

    public void setRefWindowActive(byte[] productOccuranceLineUid, int refIndex) throws ICCTException
    {
        _invoke("setRefWindowActive", productOccuranceLineUid, refIndex);
    }

    public void switchOccGrpViewMode(byte[] occUid, boolean mode) throws ICCTException
    {
        _invoke("switchOccGrpViewMode", occUid, mode);
    }

}
