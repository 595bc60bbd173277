package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTComponentRelation: each operation travels through ObjectReference._invoke.
 */
public class ICCTComponentRelation extends ICCT
{
    public void createType(byte[] relationName, byteSeq_tHolder uid, byteSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("createType", relationName, uid, typeUid);
    }

    public void removeType(byte[] componentRelationTypeUid) throws ICCTException
    {
        _invoke("removeType", componentRelationTypeUid);
    }

}
