package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVariantOption: each operation travels through ObjectReference._invoke.
 */
public class ICCTVariantOption extends ICCT
{
    public void listValues(byte[] p0, byte[] p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("listValues", p0, p1, p2);
    }

    public void askOptionData(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2, stringValue_uHolder p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("askOptionData", p0, p1, p2, p3, p4);
    }

    public void findOption(stringValue_u p0, stringValue_u p1, byte[] p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("findOption", p0, p1, p2, p3, p4);
    }

    public void findItems(stringValue_u p0, byte[] p1, uidSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("findItems", p0, p1, p2, p3);
    }

    public void findOptionsInItem(byte[] p0, byte[] p1, uidSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("findOptionsInItem", p0, p1, p2, p3);
    }

}
