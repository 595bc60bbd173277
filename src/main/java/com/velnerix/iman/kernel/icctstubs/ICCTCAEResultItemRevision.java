package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEResultItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEResultItemRevision extends ICCTCAEItemRevision
{
    public void setAttributes(byte[] imanresrevUid, stringValue_u idAltPerspSvu, stringValue_u userSortKeySvu) throws ICCTException
    {
        _invoke("setAttributes", imanresrevUid, idAltPerspSvu, userSortKeySvu);
    }

}
