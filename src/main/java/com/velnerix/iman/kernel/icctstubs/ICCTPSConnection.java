package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPSConnection: each operation travels through ObjectReference._invoke.
 */
public class ICCTPSConnection extends ICCTItem
{
    public void createPSConnection(byte[] leftItemId, byte[] leftItemType, stringValue_u byteVal, byte[] rightItemType, byteSeq_tHolder theuid, byteSeq_tHolder classes) throws ICCTException
    {
        _invoke("createPSConnection", leftItemId, leftItemType, byteVal, rightItemType, theuid, classes);
    }

}
