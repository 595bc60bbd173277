/*
 * Client proxy for allocation operations, each of which ties a source and a target to an
 * allocation map revision. Each method forwards its operation name and arguments, in order, to the
 * inherited _invoke. Answers come back only through holder parameters, usually as a UID paired
 * with a class id. Allocation lookups are scoped by allocationMapRevUid, and several configured
 * queries also take a revision rule and a BOM window UID.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAllocation: each operation travels through ObjectReference._invoke.
 */
public class ICCTAllocation extends ICCT
{
    /**
     * Creates an allocation from its name and type plus the source, target and map revision UIDs;
     * the new UID and its class id are written to uid and classId.
     */
    public void createAllocation(byte[] name, byte[] type, byte[] sourceUid, byte[] targetUid, byte[] allocationMapRevUid, byteSeq_tHolder uid, byteSeq_tHolder classId) throws ICCTException
    {
        _invoke("createAllocation", name, type, sourceUid, targetUid, allocationMapRevUid, uid, classId);
    }

    public void setReason(byte[] allocationUid, byte[] reason) throws ICCTException
    {
        _invoke("setReason", allocationUid, reason);
    }

    /**
     * Counterpart of setReason; the result arrives in a stringValue_uHolder rather than a byte
     * sequence.
     */
    public void askReason(byte[] allocationUid, stringValue_uHolder unitOfMeasureHolder) throws ICCTException
    {
        _invoke("askReason", allocationUid, unitOfMeasureHolder);
    }

    /**
     * findAllocationsForSource and findAllocationsForTarget fill uidSeq_tHolder outputs, while
     * findAllocationsOfMapRev and the configured queries fill uidSeqValue_uHolder, so callers must
     * pass the holder type each method declares.
     */
    public void findAllocationsForSource(byte[] sourceUid, byte[] allocationMapRevUid, uidSeq_tHolder uids, uidSeq_tHolder types) throws ICCTException
    {
        _invoke("findAllocationsForSource", sourceUid, allocationMapRevUid, uids, types);
    }

    public void findAllocationsForTarget(byte[] targetUid, byte[] allocationMapRevUid, uidSeq_tHolder uidSequenceHolder, uidSeq_tHolder classidSequenceHolder) throws ICCTException
    {
        _invoke("findAllocationsForTarget", targetUid, allocationMapRevUid, uidSequenceHolder, classidSequenceHolder);
    }

    public void findAllocationsOfMapRev(byte[] allocationMapRevUid, uidSeqValue_uHolder uids, uidSeqValue_uHolder types) throws ICCTException
    {
        _invoke("findAllocationsOfMapRev", allocationMapRevUid, uids, types);
    }

    public void findConfiguredAllocation(byte[] allocationMapRevUid, byte[] revisionRuleUid, uidSeqValue_uHolder uidValueSequenceHolder, uidSeqValue_uHolder classID) throws ICCTException
    {
        _invoke("findConfiguredAllocation", allocationMapRevUid, revisionRuleUid, uidValueSequenceHolder, classID);
    }

    /**
     * askSource and askTarget take a BOM window UID alongside the allocation, whereas setSource
     * and setTarget take a BOM line UID.
     */
    public void askSource(byte[] allocationUid, byte[] bomWindowUid, byteSeq_tHolder uid, byteSeq_tHolder classid) throws ICCTException
    {
        _invoke("askSource", allocationUid, bomWindowUid, uid, classid);
    }

    public void setSource(byte[] allocationUid, byte[] bomLineUid) throws ICCTException
    {
        _invoke("setSource", allocationUid, bomLineUid);
    }

    public void askTarget(byte[] allocationUid, byte[] bomWindowUid, byteSeq_tHolder uid, byteSeq_tHolder classid) throws ICCTException
    {
        _invoke("askTarget", allocationUid, bomWindowUid, uid, classid);
    }

    public void setTarget(byte[] allocationUid, byte[] bomLineUid) throws ICCTException
    {
        _invoke("setTarget", allocationUid, bomLineUid);
    }

    public void askAllocationMapRev(byte[] allocationUid, byteSeq_tHolder uidHolder, byteSeq_tHolder uidClassHolder) throws ICCTException
    {
        _invoke("askAllocationMapRev", allocationUid, uidHolder, uidClassHolder);
    }

    /**
     * changeTargetUsingIC and changeConditionUsingIC both take a design item revision UID as their
     * third argument.
     */
    public void changeTargetUsingIC(byte[] allocationUid, byte[] targetBOMLineUid, byte[] designItemRevUid) throws ICCTException
    {
        _invoke("changeTargetUsingIC", allocationUid, targetBOMLineUid, designItemRevUid);
    }

    public void changeConditionUsingIC(byte[] allocationUid, byte[] conditionUid, byte[] designItemRevUid) throws ICCTException
    {
        _invoke("changeConditionUsingIC", allocationUid, conditionUid, designItemRevUid);
    }

    /**
     * The UID and class id come back as uidValue_u holders, not raw byte sequences.
     */
    public void askConfiguredTarget(byte[] allocationUid, byte[] ruleNameUid, byte[] bomWindowUid, uidValue_uHolder uidUValueHolder, uidValue_uHolder classIdHolder) throws ICCTException
    {
        _invoke("askConfiguredTarget", allocationUid, ruleNameUid, bomWindowUid, uidUValueHolder, classIdHolder);
    }

    /**
     * isConfiguredByEffectivity and isConfigured take the same arguments and differ only in the
     * operation name sent; each writes its answer to booleanHolder.value.
     */
    public void isConfiguredByEffectivity(byte[] allocationUid, byte[] ruleNameUid, BooleanHolder booleanHolder) throws ICCTException
    {
        _invoke("isConfiguredByEffectivity", allocationUid, ruleNameUid, booleanHolder);
    }

    public void isConfigured(byte[] allocationUid, byte[] ruleNameUid, BooleanHolder booleanHolder) throws ICCTException
    {
        _invoke("isConfigured", allocationUid, ruleNameUid, booleanHolder);
    }

    public void askCondition(byte[] allocationUid, uidValue_uHolder uidUValueHolder, uidValue_uHolder classIdHolder) throws ICCTException
    {
        _invoke("askCondition", allocationUid, uidUValueHolder, classIdHolder);
    }

    public void setCondition(byte[] allocationUid, byte[] conditionUid) throws ICCTException
    {
        _invoke("setCondition", allocationUid, conditionUid);
    }

    /**
     * findAllocatedTo and findAllocatedFrom mirror each other: one starts from a target UID and
     * the other from a source UID, and both also need the map revision, a BOM window and a rule
     * UID.
     */
    public void findAllocatedTo(byte[] targetUid, byte[] allocationMapRevUid, byte[] bomWindowUid, byte[] ruleNameUid, uidSeqValue_uHolder uidSequenceHolder, uidSeqValue_uHolder classidSequenceHolder) throws ICCTException
    {
        _invoke("findAllocatedTo", targetUid, allocationMapRevUid, bomWindowUid, ruleNameUid, uidSequenceHolder, classidSequenceHolder);
    }

    public void findAllocatedFrom(byte[] sourceUid, byte[] allocationMapRevUid, byte[] bomWindowUid, byte[] revisionRuleUid, uidSeqValue_uHolder uidSequenceHolder, uidSeqValue_uHolder classidSequenceHolder) throws ICCTException
    {
        _invoke("findAllocatedFrom", sourceUid, allocationMapRevUid, bomWindowUid, revisionRuleUid, uidSequenceHolder, classidSequenceHolder);
    }

}
