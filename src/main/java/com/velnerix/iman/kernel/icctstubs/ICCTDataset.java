/*
 * Forwards dataset operations to the server. Every method sends its operation name and its
 * arguments, in declaration order, to _invoke and returns void. Results therefore arrive only in
 * holder arguments or as ICCTException. Datasets are addressed by byte-array uids, and some text
 * and uid arguments are wrapped in stringValue_u and uidValue_u. The create, saveAs,
 * saveVersionAs, revise and latest calls return uids through byteSeq_tHolder outputs. The lookup
 * and file calls fill sequence holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTDataset: each operation travels through ObjectReference._invoke.
 */
public class ICCTDataset extends ICCT
{
    /**
     * format goes as a raw byte array while the other text fields are stringValue_u. newDataset
     * and referenceDo are filled with the created uids.
     */
    public void create(stringValue_u name, stringValue_u namedRef, byte[] format, stringValue_u mode, stringValue_u description, stringValue_u reference, byteSeq_tHolder newDataset, byteSeq_tHolder referenceDo) throws ICCTException
    {
        _invoke("create", name, namedRef, format, mode, description, reference, newDataset, referenceDo);
    }

    /**
     * Fills two holders per lookup, a found dataset uid and a revised dataset uid. findAll below
     * fills a sequence of each instead.
     */
    public void find(byte[] name, uidValue_uHolder foundDatasetUid, uidValue_uHolder revisedDatasetUid) throws ICCTException
    {
        _invoke("find", name, foundDatasetUid, revisedDatasetUid);
    }

    public void findAll(byte[] name, uidSeqValue_uHolder foundDatasets, uidSeqValue_uHolder revisedDatasets) throws ICCTException
    {
        _invoke("findAll", name, foundDatasets, revisedDatasets);
    }

    /**
     * avoidBOMwindow is a BooleanHolder rather than a boolean, so the call can write it back along
     * with the suggested id in idSuggested.
     */
    public void getNewId(uidValue_u owningObject, byte[] dsClass, BooleanHolder avoidBOMwindow, byteSeq_tHolder idSuggested) throws ICCTException
    {
        _invoke("getNewId", owningObject, dsClass, avoidBOMwindow, idSuggested);
    }

    /**
     * Same shape as getNewId, but it is seeded by an old revision id instead of an owning object.
     */
    public void getNewRevisionId(stringValue_u oldRevIDSeedValue, byte[] dsClass, BooleanHolder avoidBOMwindow, byteSeq_tHolder byteSeqRevIDSuggestedHolder) throws ICCTException
    {
        _invoke("getNewRevisionId", oldRevIDSeedValue, dsClass, avoidBOMwindow, byteSeqRevIDSuggestedHolder);
    }

    /**
     * Sends only the uid. Nothing comes back except a possible ICCTException.
     */
    public void purge(byte[] datasetUid) throws ICCTException
    {
        _invoke("purge", datasetUid);
    }

    public void saveAs(byte[] datasetUid, stringValue_u name, stringValue_u description, stringValue_u reference, byteSeq_tHolder newDataset) throws ICCTException
    {
        _invoke("saveAs", datasetUid, name, description, reference, newDataset);
    }

    /**
     * Like saveAs, but it also sends versionNumber and receives a second uid in newRevisionUid.
     */
    public void saveVersionAs(byte[] datasetUid, int versionNumber, stringValue_u name, stringValue_u description, stringValue_u reference, byteSeq_tHolder newDatasetUid, byteSeq_tHolder newRevisionUid) throws ICCTException
    {
        _invoke("saveVersionAs", datasetUid, versionNumber, name, description, reference, newDatasetUid, newRevisionUid);
    }

    /**
     * filesToRemove and namedReferences travel as separate arrays. No length check is made here,
     * so any pairing of entries is left to the server.
     */
    public void removeFiles(byte[] datasetUid, byte[][] filesToRemove, byte[][] namedReferences) throws ICCTException
    {
        _invoke("removeFiles", datasetUid, filesToRemove, namedReferences);
    }

    public void removeNamedReference(byte[] datasetUid, byte[] namedReference) throws ICCTException
    {
        _invoke("removeNamedReference", datasetUid, namedReference);
    }

    /**
     * Sends the owner uid and named reference. Two uid-sequence holders are passed for the call to
     * fill.
     */
    public void getObjectNamedRefs(byte[] namedRefOwnerUid, byte[] namedRef, uidSeqValue_uHolder getNsedRefObjsIn, uidSeqValue_uHolder getNsedRefObjsOut) throws ICCTException
    {
        _invoke("getObjectNamedRefs", namedRefOwnerUid, namedRef, getNsedRefObjsIn, getNsedRefObjsOut);
    }

    /**
     * One call fills five sequence holders. nullSubst is an input array sent as given.
     */
    public void getSecuredFiles(byte[] datasetUid, byte[][] nullSubst, stringSeqValue_uHolder origOut, stringSeqValue_uHolder tkOut, uidSeqValue_uHolder toolUidOut, stringSeqValue_uHolder resTypeOut, stringSeqValue_uHolder machinePathOut) throws ICCTException
    {
        _invoke("getSecuredFiles", datasetUid, nullSubst, origOut, tkOut, toolUidOut, resTypeOut, machinePathOut);
    }

    /**
     * Its holders differ in content and order from getSecuredFiles: machinePathOut comes before
     * fileTypesOut here, but after toolUidOut and resTypeOut there. Because arguments are
     * positional, swapped holders go unnoticed at compile time.
     */
    public void getSecuredFilesByTool(uidValue_u defTool, byte[] datasetUid, int openMode, stringSeqValue_uHolder originalFileNamesOut, stringSeqValue_uHolder filePathsOut, uidSeqValue_uHolder toolUidOut, stringSeqValue_uHolder machinePathOut, stringSeqValue_uHolder fileTypesOut) throws ICCTException
    {
        _invoke("getSecuredFilesByTool", defTool, datasetUid, openMode, originalFileNamesOut, filePathsOut, toolUidOut, machinePathOut, fileTypesOut);
    }

    /**
     * flagCopyFileOnly is the only plain boolean input in this class. The three arrays are sent
     * unchanged.
     */
    public void checkinExportedFiles(byte[] datasetUid, byte[][] ticketArray, byte[][] namedrefs, byte[][] ticketsRefNames, boolean flagCopyFileOnly) throws ICCTException
    {
        _invoke("checkinExportedFiles", datasetUid, ticketArray, namedrefs, ticketsRefNames, flagCopyFileOnly);
    }

    /**
     * Shares its argument shape with addObjectNamedRef: a dataset uid, another object's uid, then
     * the named reference.
     */
    public void pasteNamedReference(byte[] datasetUid, byte[] imanFileUid, byte[] namedReference) throws ICCTException
    {
        _invoke("pasteNamedReference", datasetUid, imanFileUid, namedReference);
    }

    public void addObjectNamedRef(byte[] datasetUid, byte[] componentUid, byte[] namedReference) throws ICCTException
    {
        _invoke("addObjectNamedRef", datasetUid, componentUid, namedReference);
    }

    /**
     * revise and latest each return a single uid in a byteSeq_tHolder.
     */
    public void revise(byte[] datasetUid, byteSeq_tHolder revisedDatasetUid) throws ICCTException
    {
        _invoke("revise", datasetUid, revisedDatasetUid);
    }

    public void latest(byte[] datasetUid, byteSeq_tHolder latestDatasetUid) throws ICCTException
    {
        _invoke("latest", datasetUid, latestDatasetUid);
    }

    /**
     * Returns every revision uid in one sequence holder rather than one uid.
     */
    public void getDatasetRevs(byte[] datasetUid, uidSeqValue_uHolder datasetRevsOut) throws ICCTException
    {
        _invoke("getDatasetRevs", datasetUid, datasetRevsOut);
    }

    /**
     * Fills a stringValueSeq_tHolder, which is a different holder type from the
     * stringSeqValue_uHolder used by getSecuredFiles.
     */
    public void getPrimaryFileNames(byte[] datasetUid, uidValue_u tool, int openMode, stringValueSeq_tHolder names) throws ICCTException
    {
        _invoke("getPrimaryFileNames", datasetUid, tool, openMode, names);
    }

    public void getFileNames(byte[] datasetUid, stringValue_u refNamed, stringValueSeq_tHolder refNames) throws ICCTException
    {
        _invoke("getFileNames", datasetUid, refNamed, refNames);
    }

    /**
     * The tool and openMode choose what is looked up. Four separate string holders come back.
     */
    public void getPrimaryNamedReference(byte[] datasetUid, uidValue_u tool, int openMode, stringValue_uHolder phyNamedRef, stringValue_uHolder appName, stringValue_uHolder toolDefUid, stringValue_uHolder versionDefUid) throws ICCTException
    {
        _invoke("getPrimaryNamedReference", datasetUid, tool, openMode, phyNamedRef, appName, toolDefUid, versionDefUid);
    }

    /**
     * Sends a tool name as text, whereas getDefaultTool returns uids.
     */
    public void setDefaultTool(byte[] datasetUid, stringValue_u toolName) throws ICCTException
    {
        _invoke("setDefaultTool", datasetUid, toolName);
    }

    public void getDefaultTool(byte[] datasetUid, uidValue_uHolder uidOut, uidValue_uHolder uidToolOut) throws ICCTException
    {
        _invoke("getDefaultTool", datasetUid, uidOut, uidToolOut);
    }

    /**
     * Besides the name in dsNameHolder, the call can set numericSuffixHolder.
     */
    public void newDatasetName(uidValue_u dsRefUid, uidValue_u dataSetTyRefUid, uidValue_u relationTyUid, stringValue_u name, stringValue_uHolder dsNameHolder, BooleanHolder numericSuffixHolder) throws ICCTException
    {
        _invoke("newDatasetName", dsRefUid, dataSetTyRefUid, relationTyUid, name, dsNameHolder, numericSuffixHolder);
    }

    /**
     * The result comes back in an IntHolder rather than as a return value.
     */
    public void getHighestRevision(byte[] datasetUid, IntHolder highestRevision) throws ICCTException
    {
        _invoke("getHighestRevision", datasetUid, highestRevision);
    }

}
