package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceAttrMapping: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceAttrMapping extends ICCT
{
    public void create(uidSeqValue_u p0, uidSeqValue_u p1, boolean p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4);
    }

}
