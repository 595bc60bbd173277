package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBomView: each operation travels through ObjectReference._invoke.
 */
public class ICCTBomView extends ICCT
{
    public void create(byte[] typeUid, stringValue_u nameValue, stringValue_u viewDescValue, byte[] parentItemUid, byteSeq_tHolder viewUidHolder, byteSeq_tHolder objectTypeHolder) throws ICCTException
    {
        _invoke("create", typeUid, nameValue, viewDescValue, parentItemUid, viewUidHolder, objectTypeHolder);
    }

}
