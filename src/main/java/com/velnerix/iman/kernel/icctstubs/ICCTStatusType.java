package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStatusType: each operation travels through ObjectReference._invoke.
 */
public class ICCTStatusType extends ICCT
{
    public void create(byte[] statusType, byteSeq_tHolder uidHolder, byteSeq_tHolder keyHolder) throws ICCTException
    {
        _invoke("create", statusType, uidHolder, keyHolder);
    }

    public void setName(byte[] statusTypeUid, byte[] statusTypeName) throws ICCTException
    {
        _invoke("setName", statusTypeUid, statusTypeName);
    }

}
