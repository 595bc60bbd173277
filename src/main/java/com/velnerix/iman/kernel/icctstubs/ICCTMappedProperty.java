package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMappedProperty: each operation travels through ObjectReference._invoke.
 */
public class ICCTMappedProperty extends ICCT
{
    public void create(byte[] extAttrUid, byte[] name, byte[] value, byteSeq_tHolder uid, byteSeq_tHolder tag) throws ICCTException
    {
        _invoke("create", extAttrUid, name, value, uid, tag);
    }

    public void find(byte[] extAttrUid, byte[] propName, byte[] propValue, uidValue_uHolder uid, uidValue_uHolder tag) throws ICCTException
    {
        _invoke("find", extAttrUid, propName, propValue, uid, tag);
    }

}
