/*
 * Remote operations on note types: create and find fill a uid holder and a type holder, while
 * remove, setName, setDesc and setInfo take the note type uid first. Each method forwards a
 * literal operation name and its arguments to _invoke, in parameter order.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTNoteType: each operation travels through ObjectReference._invoke.
 */
public class ICCTNoteType extends ICCT
{
    public void create(byte[] name, byte[] desc, byteSeq_tHolder uidHolder, byteSeq_tHolder typeHolder) throws ICCTException
    {
        _invoke("create", name, desc, uidHolder, typeHolder);
    }

    public void remove(byte[] noteTypeUid) throws ICCTException
    {
        _invoke("remove", noteTypeUid);
    }

    public void setName(byte[] noteTypeUid, byte[] name) throws ICCTException
    {
        _invoke("setName", noteTypeUid, name);
    }

    public void setDesc(byte[] noteTypeUid, byte[] desc) throws ICCTException
    {
        _invoke("setDesc", noteTypeUid, desc);
    }

    /**
     * Sends name and desc in one call, where setName and setDesc each send only one of them.
     */
    public void setInfo(byte[] noteTypeUid, byte[] name, byte[] desc) throws ICCTException
    {
        _invoke("setInfo", noteTypeUid, name, desc);
    }

    /**
     * Looks up by name alone and reports the result through the same pair of holders that create
     * fills.
     */
    public void find(byte[] name, byteSeq_tHolder uidHolder, byteSeq_tHolder typeHolder) throws ICCTException
    {
        _invoke("find", name, uidHolder, typeHolder);
    }

}
