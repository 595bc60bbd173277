package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTFileTransferService: each operation travels through ObjectReference._invoke.
 */
public class ICCTFileTransferService extends ObjectReference
{
    public void generateTempFile(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("generateTempFile", p0, p1);
    }

    public void generateNewFile(byte[] p0, byte[] p1, byte[] p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("generateNewFile", p0, p1, p2, p3);
    }

    public void copyFile(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("copyFile", p0, p1);
    }

    public void removeTempFile(byte[] p0) throws ICCTException
    {
        _invoke("removeTempFile", p0);
    }

    public void createTempSubDir(byte[] p0, byte[] p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("createTempSubDir", p0, p1, p2);
    }

}
