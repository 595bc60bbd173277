/*
 * Forwards interop operations to the server and extends ObjectReference directly. Each method
 * passes its operation name and its arguments, in declared order, to _invoke, and results come
 * back in holders the caller supplies.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTInteropService: each operation travels through ObjectReference._invoke.
 */
public class ICCTInteropService extends ObjectReference
{
    public void generateBookmarkFromDataset(byte[] currentID, int option, stringValue_uHolder bookmarkHolder) throws ICCTException
    {
        _invoke("generateBookmarkFromDataset", currentID, option, bookmarkHolder);
    }

    /**
     * Adds a component uid array to the bookmark request, and option is forwarded unchanged as an
     * int.
     */
    public void generateBookmarkFromBom(byte[] bomwindowID, int option, byte[][] componentTagList, stringValue_uHolder bookmarkHolder) throws ICCTException
    {
        _invoke("generateBookmarkFromBom", bomwindowID, option, componentTagList, bookmarkHolder);
    }

    /**
     * Both generatePlmxml methods fill a file name holder and a file type holder. This one takes a
     * uid sequence, while the FromBom form takes a window uid plus int flags and a builder string.
     */
    public void generatePlmxmlFromDataset(uidSeqValue_u uidSeqValue, byteSeq_tHolder filenameHolder, byteSeq_tHolder fileTypeHolder) throws ICCTException
    {
        _invoke("generatePlmxmlFromDataset", uidSeqValue, filenameHolder, fileTypeHolder);
    }

    public void getToolMimeType(byte[] toolName, stringValue_uHolder mimeTypeHolder) throws ICCTException
    {
        _invoke("getToolMimeType", toolName, mimeTypeHolder);
    }

    /**
     * level is a short here, unlike the int levels elsewhere, and three holders receive an int and
     * two uid sequences.
     */
    public void whereUsedInfo(byte[] datasetObjectUid, short level, uidValue_u rootID, IntHolder thruHolder, uidSeq_tHolder usedByObjectsHolder, uidSeq_tHolder usedByObjectsTypesHolder) throws ICCTException
    {
        _invoke("whereUsedInfo", datasetObjectUid, level, rootID, thruHolder, usedByObjectsHolder, usedByObjectsTypesHolder);
    }

    public void getInfoForVvi(uidSeqValue_u compTags, uidValue_u revRuleUidValue, stringValue_u uFileName, uidValue_u windowTagValue, stringSeqValue_uHolder uids, stringValue_uHolder type) throws ICCTException
    {
        _invoke("getInfoForVvi", compTags, revRuleUidValue, uFileName, windowTagValue, uids, type);
    }

    public void generatePlmxmlFromBom(byte[] bomWinUid, uidSeqValue_u componentsTag, int flags, stringValue_u builderTag, byteSeq_tHolder filenameHolder, byteSeq_tHolder fileTypeHolder) throws ICCTException
    {
        _invoke("generatePlmxmlFromBom", bomWinUid, componentsTag, flags, builderTag, filenameHolder, fileTypeHolder);
    }

}
