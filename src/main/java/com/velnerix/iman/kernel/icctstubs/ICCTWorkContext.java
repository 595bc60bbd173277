package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTWorkContext: each operation travels through ObjectReference._invoke.
 */
public class ICCTWorkContext extends ICCT
{
    public void create(byte[] name, stringValue_u workContextDesc, uidValue_u groupUID, uidValue_u roleUID, uidValue_u userUID, uidValue_u projectUID, boolean allowSubgroups, boolean settingModifiable, byteSeq_tHolder newRef, byteSeq_tHolder newrevID) throws ICCTException
    {
        _invoke("create", name, workContextDesc, groupUID, roleUID, userUID, projectUID, allowSubgroups, settingModifiable, newRef, newrevID);
    }

}
