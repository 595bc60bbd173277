/*
 * Export and import operations, almost all addressed by a connection UID. Nearly every method
 * takes connectionUid first; the exceptions are startRMOperation and finishRMOperation (ricUid),
 * endImportOperation (uid) and getAllSupplierUsers (no UID at all). The class extends
 * ObjectReference directly, unlike the ACL, connection and tree proxies, which extend ICCT. Each
 * method is void and forwards its name and arguments, in order, to _invoke. Operation ids, counts
 * and sequences come back through IntHolder and sequence holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAIEPersistentConnService: each operation travels through ObjectReference._invoke.
 */
public class ICCTAIEPersistentConnService extends ObjectReference
{
    /**
     * exportType is a plain int code passed through unchanged.
     */
    public void initializeExport(byte[] connectionUid, int exportType) throws ICCTException
    {
        _invoke("initializeExport", connectionUid, exportType);
    }

    /**
     * Option strings go as stringValue_u; opIdHolder is the only output.
     */
    public void performExport(byte[] connectionUid, stringValue_u boFileCateg, stringValue_u fileExportOpt, boolean addToImanFile, IntHolder opIdHolder) throws ICCTException
    {
        _invoke("performExport", connectionUid, boFileCateg, fileExportOpt, addToImanFile, opIdHolder);
    }

    /**
     * Starts with the same parameters as performExport, then adds filter and map expressions and a
     * second flag, with opIdHolder still last.
     */
    public void performBatchExport(byte[] connectionUid, stringValue_u boFileCategory, stringValue_u fileExportOpt, boolean addToImanFile, stringValue_u rootCat, stringValue_u sBOFiltExpr, stringValue_u propFiltExpr, stringValue_u itemRevRelMap, stringValue_u rootFilMap, boolean runFndExNX, IntHolder opIdHolder) throws ICCTException
    {
        _invoke("performBatchExport", connectionUid, boFileCategory, fileExportOpt, addToImanFile, rootCat, sBOFiltExpr, propFiltExpr, itemRevRelMap, rootFilMap, runFndExNX, opIdHolder);
    }

    public void cancelExport(byte[] connectionUid) throws ICCTException
    {
        _invoke("cancelExport", connectionUid);
    }

    /**
     * imanTags is a plain uidValue_u array input, not a holder, so nothing is returned to the
     * caller.
     */
    public void analyzeRoot(byte[] connectionUid, byte[] revisionTagUid, byte[] datasetTagUid, boolean createDSRelUsingTXfiles, uidValue_u[] imanTags, stringValue_u primObjuid, int itemRevAttachementTreatment) throws ICCTException
    {
        _invoke("analyzeRoot", connectionUid, revisionTagUid, datasetTagUid, createDSRelUsingTXfiles, imanTags, primObjuid, itemRevAttachementTreatment);
    }

    /**
     * Mirrors analyzeRoot in shape: UIDs, a uidValue_u array, one string and a trailing int.
     */
    public void analyzePSERoot(byte[] connectionUid, byte[] windowUid, byte[] topLineUid, byte[] itemRevisionUid, uidValue_u[] defNodes, stringValue_u revCls, int itemLevelFrefAttacheTreat) throws ICCTException
    {
        _invoke("analyzePSERoot", connectionUid, windowUid, topLineUid, itemRevisionUid, defNodes, revCls, itemLevelFrefAttacheTreat);
    }

    /**
     * setComponentInfo and setExportInfo both identify a line pair by topLineUid and childLineUid;
     * one sends definition nodes, the other four boolean flags.
     */
    public void setComponentInfo(byte[] connectionUid, byte[] topLineUid, byte[] childLineUid, uidValue_u[] defNodes) throws ICCTException
    {
        _invoke("setComponentInfo", connectionUid, topLineUid, childLineUid, defNodes);
    }

    public void setExportInfo(byte[] connectionUid, byte[] topLineUid, byte[] childLineUid, boolean subLevelAttachment, boolean optional, boolean sequenceNum, boolean unitNumber) throws ICCTException
    {
        _invoke("setExportInfo", connectionUid, topLineUid, childLineUid, subLevelAttachment, optional, sequenceNum, unitNumber);
    }

    /**
     * The six inputs are separate arrays rather than one array of records, and this layer neither
     * checks that their lengths agree nor pairs them.
     */
    public void updateImportInfo(byte[] connectionUid, byte[][] objectNameArray, byte[][] itemIdArray, byte[][] itemTypeArray, byte[][] revRuleArray, byte[][] revisionIdArray, boolean[] existsArray) throws ICCTException
    {
        _invoke("updateImportInfo", connectionUid, objectNameArray, itemIdArray, itemTypeArray, revRuleArray, revisionIdArray, existsArray);
    }

    /**
     * boolVector and all the holders follow the inputs; opIdHolder, messageCount and three
     * sequence holders carry the results.
     */
    public void performImport(byte[] connectionUid, byte[][] fileToImportArray, uidValue_u parentTagValue, stringValue_u targetDetailValue, stringValue_u fileToUseDetailValue, stringValue_u infoRequiredValue, boolean[] boolVector, IntHolder opIdHolder, IntHolder messageCount, stringSeqValue_uHolder sequence, uidSeqValue_uHolder rootElemTagValues, uidSeqValue_uHolder parentTagValues) throws ICCTException
    {
        _invoke("performImport", connectionUid, fileToImportArray, parentTagValue, targetDetailValue, fileToUseDetailValue, infoRequiredValue, boolVector, opIdHolder, messageCount, sequence, rootElemTagValues, parentTagValues);
    }

    /**
     * Unlike performImport, the holders sit in the middle of the list with more inputs after them.
     * The _invoke call repeats this exact order, so any reordering of parameters here must be
     * mirrored in that call.
     */
    public void performBatchImport(byte[] connectionUid, byte[][] fileToImportArray, uidValue_u parentTagValue, stringValue_u targetDetailValue, stringValue_u fileToUseDetailValue, stringValue_u infoRequiredValue, IntHolder opIdHolder, IntHolder messageCount, stringSeqValue_uHolder sequence, uidSeqValue_uHolder rootElemTagValues, uidSeqValue_uHolder parentTagValues, boolean createProcessRevision, stringValue_u revisionRuleValue, stringValue_u occurrenceBOMViewTypeValue, stringValue_u occurrenceBOMViewRevisionTypeValue, stringValue_u saveAsProcessRevIDNameValue, stringValue_u saveAsProcessRevIDRevisionValue, boolean partialXML, stringValue_u packagePasswordValueValue) throws ICCTException
    {
        _invoke("performBatchImport", connectionUid, fileToImportArray, parentTagValue, targetDetailValue, fileToUseDetailValue, infoRequiredValue, opIdHolder, messageCount, sequence, rootElemTagValues, parentTagValues, createProcessRevision, revisionRuleValue, occurrenceBOMViewTypeValue, occurrenceBOMViewRevisionTypeValue, saveAsProcessRevIDNameValue, saveAsProcessRevIDRevisionValue, partialXML, packagePasswordValueValue);
    }

    /**
     * Three inputs are followed by fourteen holders: twelve string sequences and two boolean
     * sequences.
     */
    public void getPreImportInfo(byte[] connectionUid, boolean copyToServer, stringValue_u fName, stringSeqValue_uHolder nameHolder, stringSeqValue_uHolder typeHolder, stringSeqValue_uHolder fileFullPathHolder, stringSeqValue_uHolder uidHolder, stringSeqValue_uHolder lastModifyHolder, stringSeqValue_uHolder ownerHolder, stringSeqValue_uHolder groupHolder, stringSeqValue_uHolder sizeHolder, stringSeqValue_uHolder permsHolder, stringSeqValue_uHolder stateHolder, stringSeqValue_uHolder msgHolder, booleanSeqValue_uHolder isReqHolder, booleanSeqValue_uHolder existsHolder, stringSeqValue_uHolder valueHolder) throws ICCTException
    {
        _invoke("getPreImportInfo", connectionUid, copyToServer, fName, nameHolder, typeHolder, fileFullPathHolder, uidHolder, lastModifyHolder, ownerHolder, groupHolder, sizeHolder, permsHolder, stateHolder, msgHolder, isReqHolder, existsHolder, valueHolder);
    }

    /**
     * startRMOperation and finishRMOperation take ricUid instead of a connection UID and have no
     * outputs.
     */
    public void startRMOperation(byte[] ricUid) throws ICCTException
    {
        _invoke("startRMOperation", ricUid);
    }

    public void finishRMOperation(byte[] ricUid) throws ICCTException
    {
        _invoke("finishRMOperation", ricUid);
    }

    /**
     * Sends datasets as a uidValue_u array and receives one string sequence in licenseValue.
     */
    public void checkDatasetLicenses(byte[] connectionUid, uidValue_u[] datasets, stringSeqValue_uHolder licenseValue) throws ICCTException
    {
        _invoke("checkDatasetLicenses", connectionUid, datasets, licenseValue);
    }

    /**
     * connData is an int sent as is; opIdHolder is the only output.
     */
    public void updateConnData(byte[] connectionUid, int connData, IntHolder opIdHolder) throws ICCTException
    {
        _invoke("updateConnData", connectionUid, connData, opIdHolder);
    }

    public void cancelAllUnmodifiedCheckouts(byte[] connectionUid) throws ICCTException
    {
        _invoke("cancelAllUnmodifiedCheckouts", connectionUid);
    }

    /**
     * count arrives in an IntHolder, alongside levels as a long sequence and names as a string
     * sequence.
     */
    public void getChildren(byte[] connectionUid, stringValue_u parentUid, IntHolder count, longSeqValue_uHolder levels, stringSeqValue_uHolder names) throws ICCTException
    {
        _invoke("getChildren", connectionUid, parentUid, count, levels, names);
    }

    /**
     * Takes a bare uid rather than connectionUid.
     */
    public void endImportOperation(byte[] uid) throws ICCTException
    {
        _invoke("endImportOperation", uid);
    }

    /**
     * The only method with no input at all: its single argument is an output holder.
     */
    public void getAllSupplierUsers(stringSeqValue_uHolder usernames) throws ICCTException
    {
        _invoke("getAllSupplierUsers", usernames);
    }

}
