/*
 * Remote operations on revision rules: creating and copying rules, finding the configured revision
 * of an item, comparing two rules, and editing a rule's ordered entries and group entries. Every
 * method hands its name and arguments unchanged to the inherited _invoke. New objects come back as
 * a uid and class pair in two byteSeq_tHolder out parameters.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRevisionRule: each operation travels through ObjectReference._invoke.
 */
public class ICCTRevisionRule extends ICCT
{
    public void defaultRule(byteSeq_tHolder uidH, byteSeq_tHolder classUidSeqH) throws ICCTException
    {
        _invoke("defaultRule", uidH, classUidSeqH);
    }

    public void create(stringValue_u ruleName, stringValue_u ruleDesc, byteSeq_tHolder uidH, byteSeq_tHolder classUidSeqH) throws ICCTException
    {
        _invoke("create", ruleName, ruleDesc, uidH, classUidSeqH);
    }

    public void createEntry(int option, byteSeq_tHolder uidH, byteSeq_tHolder classUidSeqH) throws ICCTException
    {
        _invoke("createEntry", option, uidH, classUidSeqH);
    }

    /**
     * Besides the uid and class pair, dateUsedH receives a string value from the server.
     */
    public void configuredRevision(byte[] ruleUid, byte[] itemUid, byteSeq_tHolder uidH, byteSeq_tHolder classUidSeqH, stringValue_uHolder dateUsedH) throws ICCTException
    {
        _invoke("configuredRevision", ruleUid, itemUid, uidH, classUidSeqH, dateUsedH);
    }

    public void copy(byte[] ruleUid, stringValue_u newName, byteSeq_tHolder uidH, byteSeq_tHolder classUidSeqH) throws ICCTException
    {
        _invoke("copy", ruleUid, newName, uidH, classUidSeqH);
    }

    /**
     * Neither argument is a holder, so nothing comes back except an ICCTException on failure.
     */
    public void cloneInstance(byte[] ruleUid, byte[] otherRuleUid) throws ICCTException
    {
        _invoke("cloneInstance", ruleUid, otherRuleUid);
    }

    /**
     * All six holders, four of them BooleanHolders, are filled by one call and must be created
     * beforehand.
     */
    public void isEquivalentPlusDateAndOrUnitNo(byte[] ruleUid, byte[] otherRuleUid, BooleanHolder physicalEquivH, BooleanHolder logicalEquivdateH, BooleanHolder logicalEquivunitH, stringValue_uHolder dayH, BooleanHolder relativeH, IntHolder revOffsetH) throws ICCTException
    {
        _invoke("isEquivalentPlusDateAndOrUnitNo", ruleUid, otherRuleUid, physicalEquivH, logicalEquivdateH, logicalEquivunitH, dayH, relativeH, revOffsetH);
    }

    /**
     * One call fills three holders: two uid sequences and a long sequence.
     */
    public void getEntries(byte[] ruleUid, uidSeq_tHolder uids, uidSeq_tHolder classUids, longSeq_tHolder entries) throws ICCTException
    {
        _invoke("getEntries", ruleUid, uids, classUids, entries);
    }

    public void add(byte[] ruleUid, byte[] entryUid) throws ICCTException
    {
        _invoke("add", ruleUid, entryUid);
    }

    public void replace(byte[] ruleUid, byte[] entryToBeReplacedUid, byte[] newEntryUid) throws ICCTException
    {
        _invoke("replace", ruleUid, entryToBeReplacedUid, newEntryUid);
    }

    /**
     * Arguments go in the order rule, existing entry, new entry, the same order that replace uses.
     */
    public void insert(byte[] ruleUid, byte[] entryToBeInsertedAfterUid, byte[] newEntryUid) throws ICCTException
    {
        _invoke("insert", ruleUid, entryToBeInsertedAfterUid, newEntryUid);
    }

    public void remove(byte[] ruleUid, byte[] uid) throws ICCTException
    {
        _invoke("remove", ruleUid, uid);
    }

    public void moveUp(byte[] ruleUid, byte[] uid) throws ICCTException
    {
        _invoke("moveUp", ruleUid, uid);
    }

    public void moveDown(byte[] ruleUid, byte[] uid) throws ICCTException
    {
        _invoke("moveDown", ruleUid, uid);
    }

    /**
     * Addresses a group entry by its own uid instead of a rule uid, and returns the same three
     * sequence types as getEntries.
     */
    public void groupAskEntries(byte[] entryUid, uidSeq_tHolder uids, uidSeq_tHolder classUids, longSeq_tHolder entries) throws ICCTException
    {
        _invoke("groupAskEntries", entryUid, uids, classUids, entries);
    }

    public void groupAddEntry(byte[] entryUid, byte[] memberEntryUid) throws ICCTException
    {
        _invoke("groupAddEntry", entryUid, memberEntryUid);
    }

    public void groupRemoveEntry(byte[] entryUid, byte[] memberEntryUid) throws ICCTException
    {
        _invoke("groupRemoveEntry", entryUid, memberEntryUid);
    }

    /**
     * Has the same signature as create; only the operation name sent to _invoke differs.
     */
    public void createIntent(stringValue_u ruleName, stringValue_u ruleDesc, byteSeq_tHolder uidH, byteSeq_tHolder classUidSeqH) throws ICCTException
    {
        _invoke("createIntent", ruleName, ruleDesc, uidH, classUidSeqH);
    }

    /**
     * revUid and the uids batch travel as two arguments, so no Object cast is needed here.
     */
    public void setIntents(byte[] revUid, byte[][] uids) throws ICCTException
    {
        _invoke("setIntents", revUid, uids);
    }

}
