/*
 * Forwards change-type operations to the server. Each method passes its operation name and its
 * arguments, in declaration order, to _invoke and returns void. Results come back only through
 * holders or as ICCTException. Change types are addressed by byte-array uids.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTChangeType: each operation travels through ObjectReference._invoke.
 */
public class ICCTChangeType extends ICCT
{
    /**
     * Sends the name and the two format uids. compHolder and compClassHolder are filled with the
     * new component's uid and class uid.
     */
    public void create(byte[] changeName, byte[] idFormatUid, byte[] revFormatUid, byteSeq_tHolder compHolder, byteSeq_tHolder compClassHolder) throws ICCTException
    {
        _invoke("create", changeName, idFormatUid, revFormatUid, compHolder, compClassHolder);
    }

    /**
     * The set and remove calls send whole uid arrays. addFormType and addProcess send one uid
     * each.
     */
    public void setFormTypes(byte[] changeUid, byte[][] uids) throws ICCTException
    {
        _invoke("setFormTypes", changeUid, uids);
    }

    public void setProcesses(byte[] changeUid, byte[][] process) throws ICCTException
    {
        _invoke("setProcesses", changeUid, process);
    }

    public void setName(byte[] changeUid, byte[] name) throws ICCTException
    {
        _invoke("setName", changeUid, name);
    }

    public void addFormType(byte[] changeUid, byte[] formUid) throws ICCTException
    {
        _invoke("addFormType", changeUid, formUid);
    }

    public void addProcess(byte[] changeUid, byte[] process) throws ICCTException
    {
        _invoke("addProcess", changeUid, process);
    }

    public void removeFormTypes(byte[] changeUid, byte[][] uids) throws ICCTException
    {
        _invoke("removeFormTypes", changeUid, uids);
    }

    public void removeProcesses(byte[] changeUid, byte[][] process) throws ICCTException
    {
        _invoke("removeProcesses", changeUid, process);
    }

}
