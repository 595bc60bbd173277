/*
 * Forwards import, export, sync and progress operations to the server: each method passes its
 * operation name and its arguments, in declared order, to _invoke. Unlike the component proxies,
 * this class extends ObjectReference directly. stepMakeTempDir fills a StringHolder, while
 * stepRemoveTempDir and stepImport take plain Strings, so the holder's value can be handed back
 * without any conversion.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTImportExportService: each operation travels through ObjectReference._invoke.
 */
public class ICCTImportExportService extends ObjectReference
{
    public void stepMakeTempDir(StringHolder dirHolder) throws ICCTException
    {
        _invoke("stepMakeTempDir", dirHolder);
    }

    public void stepRemoveTempDir(String dir) throws ICCTException
    {
        _invoke("stepRemoveTempDir", dir);
    }

    /**
     * value is an untyped Object that is forwarded as it is, errCorr travels as a boolean, and the
     * outcome string comes back in out.
     */
    public void remoteImport(byte[] compUid, stringValue_u fileName, Object value, boolean errCorr, stringValue_uHolder out) throws ICCTException
    {
        _invoke("remoteImport", compUid, fileName, value, errCorr, out);
    }

    /**
     * Takes two uid arrays and has no holder argument, so apart from ICCTException the call
     * reports nothing back.
     */
    public void remoteExport(byte[][] uids, stringValue_u fileName, byte[][] expUids, boolean errCorr, stringValue_u custOptsSv, Object value, boolean isOverride) throws ICCTException
    {
        _invoke("remoteExport", uids, fileName, expUids, errCorr, custOptsSv, value, isOverride);
    }

    /**
     * Four holders receive two booleans and two byte sequences from a single call.
     */
    public void locateObjectLocal(byte[] compUid, BooleanHolder isLocal, BooleanHolder isModifiable, byteSeq_tHolder fileId, byteSeq_tHolder root) throws ICCTException
    {
        _invoke("locateObjectLocal", compUid, isLocal, isModifiable, fileId, root);
    }

    /**
     * Takes the uid and export uid arrays plus a directory and a file name, and fills two string
     * sequence holders.
     */
    public void imanExport(byte[][] uids, stringValue_u inFdir, stringValue_u inFname, byte[][] expUids, stringSeqValue_uHolder inBinaryFnamesAsObj, stringSeqValue_uHolder inBinaryFnamesAsStr, boolean errCorr) throws ICCTException
    {
        _invoke("imanExport", uids, inFdir, inFname, expUids, inBinaryFnamesAsObj, inBinaryFnamesAsStr, errCorr);
    }

    /**
     * Has no holder: the file objects go in as a uidSeqValue_u input.
     */
    public void imanImport(stringValue_u fname, byte[][] uids, uidSeqValue_u fileObjs) throws ICCTException
    {
        _invoke("imanImport", fname, uids, fileObjs);
    }

    public void getNewFile(byte[] contentDir, byte[] uid, byteSeq_tHolder transFileUid) throws ICCTException
    {
        _invoke("getNewFile", contentDir, uid, transFileUid);
    }

    public void listContents(stringValue_u inpContentDir, uidSeqValue_uHolder outDrawFUids, uidSeqValue_uHolder outImanFUids) throws ICCTException
    {
        _invoke("listContents", inpContentDir, outDrawFUids, outImanFUids);
    }

    /**
     * detFl and attachConstFl are plain int flags forwarded unchanged, and outlogfile receives a
     * byte sequence.
     */
    public void stepExport(byte[][] uids, stringValue_u dirPath, stringValue_u outFname, int detFl, int attachConstFl, stringValue_u iniFileFname, boolean override, byteSeq_tHolder outlogfile) throws ICCTException
    {
        _invoke("stepExport", uids, dirPath, outFname, detFl, attachConstFl, iniFileFname, override, outlogfile);
    }

    /**
     * jtTick is a plain String rather than a stringValue_u, and two parallel holders receive the
     * files and the ftype values.
     */
    public void stepGetFiles(String jtTick, stringSeqValue_uHolder files, stringSeqValue_uHolder ftype) throws ICCTException
    {
        _invoke("stepGetFiles", jtTick, files, ftype);
    }

    /**
     * serTmpPath is a plain String, so the directory that stepMakeTempDir puts in its StringHolder
     * can be passed here directly.
     */
    public void stepImport(stringValue_u filepath, String serTmpPath, int detFl, boolean override, byteSeq_tHolder outlogfile) throws ICCTException
    {
        _invoke("stepImport", filepath, serTmpPath, detFl, override, outlogfile);
    }

    public void stepGetNewFile(String name, String dir, byteSeq_tHolder ioNameHolder) throws ICCTException
    {
        _invoke("stepGetNewFile", name, dir, ioNameHolder);
    }

    public void importBusinessRules(byte[] fileName, byte[] value, byteSeq_tHolder outLogFile) throws ICCTException
    {
        _invoke("importBusinessRules", fileName, value, outLogFile);
    }

    public void exportBusinessRules(stringSeqValue_u seqVal, byteSeq_tHolder seqValHold) throws ICCTException
    {
        _invoke("exportBusinessRules", seqVal, seqValHold);
    }

    /**
     * A single poll for the given key fills three IntHolders and three string holders.
     */
    public void getProgressData(stringValue_u key, IntHolder ooutPID, IntHolder operHolder, IntHolder counterHolder, stringValue_uHolder uData, stringValue_uHolder compRep, stringValue_uHolder errRep) throws ICCTException
    {
        _invoke("getProgressData", key, ooutPID, operHolder, counterHolder, uData, compRep, errRep);
    }

    /**
     * askComponentSyncInfo and performComponentSync take the same first four arguments. The ask
     * form returns two uid holders, while the perform form returns one message string.
     */
    public void askComponentSyncInfo(byte[][] locCompsUid, stringValue_u tFile, int mode, boolean isCompact, uidSeqValue_uHolder remoteCompsUidHolder, uidSeqValue_uHolder invalidUidsHolder) throws ICCTException
    {
        _invoke("askComponentSyncInfo", locCompsUid, tFile, mode, isCompact, remoteCompsUidHolder, invalidUidsHolder);
    }

    public void performComponentSync(byte[][] locCompsUid, stringValue_u tFile, int mode, boolean isCompact, stringValue_uHolder infoMsgHolder) throws ICCTException
    {
        _invoke("performComponentSync", locCompsUid, tFile, mode, isCompact, infoMsgHolder);
    }

    /**
     * Splits the same way as the component pair, with two extra int flags placed before isCompact.
     */
    public void askAssemblySyncInfo(byte[][] locCompsUid, stringValue_u tFile, int inculudeNonSyncFlgs, int compFl, boolean isCompact, uidSeqValue_uHolder remoteCompsUidHolder, uidSeqValue_uHolder invalidUidsHolder) throws ICCTException
    {
        _invoke("askAssemblySyncInfo", locCompsUid, tFile, inculudeNonSyncFlgs, compFl, isCompact, remoteCompsUidHolder, invalidUidsHolder);
    }

    public void performAssemblySync(byte[][] locCompsUid, stringValue_u tFile, int inculudeNonSyncFlgs, int compFl, boolean isCompact, stringValue_uHolder infoMsgHolder) throws ICCTException
    {
        _invoke("performAssemblySync", locCompsUid, tFile, inculudeNonSyncFlgs, compFl, isCompact, infoMsgHolder);
    }

    /**
     * The statuses come back in a longSeq_tHolder.
     */
    public void checkObjectSyncStatus(byte[][] locCompsUid, longSeq_tHolder syncedStatus) throws ICCTException
    {
        _invoke("checkObjectSyncStatus", locCompsUid, syncedStatus);
    }

    /**
     * Works like remoteImport but takes a uid array in place of a single component uid.
     */
    public void multipleObjRemoteImport(byte[][] uids, stringValue_u fname, Object value, boolean errCorr, stringValue_uHolder out) throws ICCTException
    {
        _invoke("multipleObjRemoteImport", uids, fname, value, errCorr, out);
    }

}
