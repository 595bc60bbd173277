package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTOccType: each operation travels through ObjectReference._invoke.
 */
public class ICCTOccType extends ICCT
{
    public void create(byte[] name, byteSeq_tHolder tempuid, byteSeq_tHolder tempclscode) throws ICCTException
    {
        _invoke("create", name, tempuid, tempclscode);
    }

    public void remove(byte[] uid) throws ICCTException
    {
        _invoke("remove", uid);
    }

    public void setName(byte[] uid, byte[] name) throws ICCTException
    {
        _invoke("setName", uid, name);
    }

}
