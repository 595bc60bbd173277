/*
 * Proxies temporary and new file handling on the server, forwarding each operation name and its
 * byte-array arguments to the inherited _invoke.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTFileTransferService: each operation travels through ObjectReference._invoke.
 */
public class ICCTFileTransferService extends ObjectReference
{
    /**
     * The result comes back only in the uids holder.
     */
    public void generateTempFile(byte[] fileFormat, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("generateTempFile", fileFormat, uids);
    }

    public void generateNewFile(byte[] ticket, byte[] fileName, byte[] fileFormat, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("generateNewFile", ticket, fileName, fileFormat, uids);
    }

    /**
     * Paths are byte arrays, so any character encoding is up to the caller.
     */
    public void copyFile(byte[] filePath, byte[] tempFileName) throws ICCTException
    {
        _invoke("copyFile", filePath, tempFileName);
    }

    public void removeTempFile(byte[] filePath) throws ICCTException
    {
        _invoke("removeTempFile", filePath);
    }

    /**
     * The new subdirectory is reported through subDirHolder.
     */
    public void createTempSubDir(byte[] dir, byte[] dataDirName, byteSeq_tHolder subDirHolder) throws ICCTException
    {
        _invoke("createTempSubDir", dir, dataDirName, subDirHolder);
    }

}
