/*
 * Remote create and find operations for resource pools, keyed by a group uid, a role uid and a
 * parent-list flag.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTResourcePool: each operation travels through ObjectReference._invoke.
 */
public class ICCTResourcePool extends ICCT
{
    public void create(uidValue_u groupUid, uidValue_u roleUid, boolean useParentsList, byteSeq_tHolder uidHolder, byteSeq_tHolder classHolder) throws ICCTException
    {
        _invoke("create", groupUid, roleUid, useParentsList, uidHolder, classHolder);
    }

    /**
     * Takes the same arguments as create and likewise returns through uidHolder and classHolder.
     */
    public void find(uidValue_u groupUid, uidValue_u roleUid, boolean useParentsList, byteSeq_tHolder uidHolder, byteSeq_tHolder classHolder) throws ICCTException
    {
        _invoke("find", groupUid, roleUid, useParentsList, uidHolder, classHolder);
    }

}
