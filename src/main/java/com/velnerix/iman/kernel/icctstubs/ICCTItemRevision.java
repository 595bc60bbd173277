/*
 * Each revision operation passes its name as a string literal, with its parameters in declared
 * order, to the inherited _invoke, and no method returns a value. Inputs are byte arrays,
 * primitives and value types. Results come back in the holder arguments, which the caller
 * allocates and reads after the call. Errors arrive as ICCTException, and the class has no fields
 * of its own.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTItemRevision extends ICCT
{
    /**
     * The operation name is the literal "originalsaveAs" with a lowercase s, which is a different
     * operation from saveAs below.
     */
    public void originalsaveAs(byte[] parentUid, stringValue_u stringValue, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("originalsaveAs", parentUid, stringValue, uids);
    }

    /**
     * isSaveAs is sent as a primitive boolean with the other inputs, and the four holders at the
     * end receive the results.
     */
    public void revise(byte[] archRevUid, byte[] itemId, byte[] description, stringValue_u serverRev, boolean isSaveAs, DeepCopyInfo_s[] copyInfo, uidValue_u archRevAssoc, byte[][] associates, propertyData_u[] archProps, uidSeq_tHolder createdUIDs, uidSeq_tHolder processStack, byteSeq_tHolder uid, byteSeq_tHolder type) throws ICCTException
    {
        _invoke("revise", archRevUid, itemId, description, serverRev, isSaveAs, copyInfo, archRevAssoc, associates, archProps, createdUIDs, processStack, uid, type);
    }

    /**
     * At seventeen arguments this is the widest call in this class. Keep the parameter list and
     * the _invoke list in the same order, because _invoke gets the arguments by position.
     */
    public void saveAs(byte[] baseRevUid, byte[] itemId, byte[] revId, byte[] itemName, stringValue_u stringValue, boolean setAsCurrentPrimary, DeepCopyInfo_s[] copyInfo, uidValue_u itemFormTag, byte[][] propNamesSeq, propertyData_u[] propDatasSeq, uidValue_u revFormTag, byte[][] uids, propertyData_u[] propertyDatas, uidSeq_tHolder createdUIDs, uidSeq_tHolder secondUids, byteSeq_tHolder thirdUids, byteSeq_tHolder fourthUids) throws ICCTException
    {
        _invoke("saveAs", baseRevUid, itemId, revId, itemName, stringValue, setAsCurrentPrimary, copyInfo, itemFormTag, propNamesSeq, propDatasSeq, revFormTag, uids, propertyDatas, createdUIDs, secondUids, thirdUids, fourthUids);
    }

    public void getWhereUsedCount(byte[] revisionUid, IntHolder counts) throws ICCTException
    {
        _invoke("getWhereUsedCount", revisionUid, counts);
    }

    /**
     * levelsDeep is a short, so values above 32767 cannot be passed, and numLevels comes back
     * through an IntHolder.
     */
    public void whereUsedInfo(byte[] revisionUid, short levelsDeep, uidValue_u parent, IntHolder numLevels, uidSeq_tHolder componentUids, uidSeq_tHolder classUids) throws ICCTException
    {
        _invoke("whereUsedInfo", revisionUid, levelsDeep, parent, numLevels, componentUids, classUids);
    }

    public void isBased(byte[] revisionUid, BooleanHolder isBased) throws ICCTException
    {
        _invoke("isBased", revisionUid, isBased);
    }

    public void basedOn(byte[] revisionUid, byteSeq_tHolder uid, byteSeq_tHolder classUid) throws ICCTException
    {
        _invoke("basedOn", revisionUid, uid, classUid);
    }

    public void createBaseline(byte[] revUid, byte[] baseRevId, stringValue_u revName, stringValue_u uniqueID, stringValue_u valueForStr, stringValue_u stringValue, byteSeq_tHolder compUid, byteSeq_tHolder compType) throws ICCTException
    {
        _invoke("createBaseline", revUid, baseRevId, revName, uniqueID, valueForStr, stringValue, compUid, compType);
    }

    /**
     * Takes only a revision UID and a comments value as input and fills a single byteSeq_tHolder.
     */
    public void mockCreateBaseline(byte[] thisRevUid, stringValue_u comments, byteSeq_tHolder logFileUid) throws ICCTException
    {
        _invoke("mockCreateBaseline", thisRevUid, comments, logFileUid);
    }

    /**
     * basedOn and findBaseRev fill byteSeq_tHolder outputs, but this method fills uidValue_uHolder
     * outputs.
     */
    public void findRevision(byte[] itemId, byte[] itemRevId, uidValue_uHolder uid, uidValue_uHolder classUid) throws ICCTException
    {
        _invoke("findRevision", itemId, itemRevId, uid, classUid);
    }

    public void findBaseRev(byte[] revUid, byteSeq_tHolder uid, byteSeq_tHolder classUid) throws ICCTException
    {
        _invoke("findBaseRev", revUid, uid, classUid);
    }

    /**
     * numLevels is an IntHolder that the call fills together with the two uid sequences.
     */
    public void listBaselineRevs(byte[] revUid, stringValue_u dateString, IntHolder numLevels, uidSeq_tHolder uids, uidSeq_tHolder classUids) throws ICCTException
    {
        _invoke("listBaselineRevs", revUid, dateString, numLevels, uids, classUids);
    }

    public void saveAsItem(byte[] baseRevUid, stringValue_u stringValue, stringValue_u secondStringValue, byteSeq_tHolder compUid, byteSeq_tHolder compType) throws ICCTException
    {
        _invoke("saveAsItem", baseRevUid, stringValue, secondStringValue, compUid, compType);
    }

    /**
     * Parameters run hint, uid, thisUid, unlike getNewRevisionId in ICCTItem, which takes the
     * component UID first.
     */
    public void getNewRevisionIdAlt(byte[] hint, uidValue_u uid, byte[] thisUid, BooleanHolder enabled, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("getNewRevisionIdAlt", hint, uid, thisUid, enabled, uids);
    }

    public void copyItemRevisionRecursively(byte[] compUid, byte[] bomWindow, byte[] secondUid, byte[] newID, stringValue_u stringValue, stringValue_u secondStringValue, stringValue_u newDesc, stringValue_u thirdStringValue, byteSeq_tHolder uid) throws ICCTException
    {
        _invoke("copyItemRevisionRecursively", compUid, bomWindow, secondUid, newID, stringValue, secondStringValue, newDesc, thirdStringValue, uid);
    }

    /**
     * Takes the same parameters as copyItemRevisionRecursively without secondUid, so the two
     * _invoke lists differ in length by one.
     */
    public void createICBaseline(byte[] compUid, byte[] bomWindow, byte[] newID, stringValue_u stringValue, stringValue_u secondStringValue, stringValue_u newDesc, stringValue_u thirdStringValue, byteSeq_tHolder uid) throws ICCTException
    {
        _invoke("createICBaseline", compUid, bomWindow, newID, stringValue, secondStringValue, newDesc, thirdStringValue, uid);
    }

    /**
     * compUid goes out as a byte array and uidVal as a value type, and compHolder is the only
     * output.
     */
    public void getStoredOptionSets(byte[] compUid, uidValue_u uidVal, uidSeq_tHolder compHolder) throws ICCTException
    {
        _invoke("getStoredOptionSets", compUid, uidVal, compHolder);
    }

}
