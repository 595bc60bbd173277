package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSignoffProfile: each operation travels through ObjectReference._invoke.
 */
public class ICCTSignoffProfile extends ICCT
{
    public void create(uidValue_u groupUidValue, uidValue_u roleUidValue, boolean allowSubgroups, int numToSignoff, byteSeq_tHolder uidHolder, byteSeq_tHolder secondaryUidHolder) throws ICCTException
    {
        _invoke("create", groupUidValue, roleUidValue, allowSubgroups, numToSignoff, uidHolder, secondaryUidHolder);
    }

}
