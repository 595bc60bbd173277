package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTImanRelation: each operation travels through ObjectReference._invoke.
 */
public class ICCTImanRelation extends ICCT
{
    public void createType(byte[] relationType, byteSeq_tHolder newImanRelationTypeUidOutV, byteSeq_tHolder newImanRelationTypeClassOutV) throws ICCTException
    {
        _invoke("createType", relationType, newImanRelationTypeUidOutV, newImanRelationTypeClassOutV);
    }

    public void removeType(byte[] compOutUid) throws ICCTException
    {
        _invoke("removeType", compOutUid);
    }

}
