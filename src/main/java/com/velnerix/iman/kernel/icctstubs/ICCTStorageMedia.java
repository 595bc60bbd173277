/*
 * Forwards storage-media operations to a remote server object by passing each operation name and
 * its arguments to the inherited _invoke. create returns object and class identifiers through
 * holders, while each setter sends one media identifier and one new value. No state is kept
 * between calls.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStorageMedia: each operation travels through ObjectReference._invoke.
 */
public class ICCTStorageMedia extends ICCT
{
    public void create(byte[] mediaName, byte[] logicalPath, byte[] type, stringValue_u msg, byteSeq_tHolder objectUid, byteSeq_tHolder classUid) throws ICCTException
    {
        _invoke("create", mediaName, logicalPath, type, msg, objectUid, classUid);
    }

    public void setName(byte[] mediaUid, byte[] mediaNwName) throws ICCTException
    {
        _invoke("setName", mediaUid, mediaNwName);
    }

    public void setLogicalDevice(byte[] mediaUid, byte[] logicalDevice) throws ICCTException
    {
        _invoke("setLogicalDevice", mediaUid, logicalDevice);
    }

    public void setMediaType(byte[] mediaUid, byte[] mediaType) throws ICCTException
    {
        _invoke("setMediaType", mediaUid, mediaType);
    }

    /**
     * Unlike the other setters, the description goes as a stringValue_u rather than a raw byte
     * array.
     */
    public void setDescription(byte[] mediaUid, stringValue_u msg) throws ICCTException
    {
        _invoke("setDescription", mediaUid, msg);
    }

}
