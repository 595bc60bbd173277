package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAllocationMapRev: each operation travels through ObjectReference._invoke.
 */
public class ICCTAllocationMapRev extends ICCT
{
    public void createMapRevision(byte[] mapCmpUid, byte[] newRevID, byteSeq_tHolder uidHldr, byteSeq_tHolder stubTySHdr) throws ICCTException
    {
        _invoke("createMapRevision", mapCmpUid, newRevID, uidHldr, stubTySHdr);
    }

}
