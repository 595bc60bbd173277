package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaMappedAttribute: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaMappedAttribute extends ICCT
{
    public void create(byte[] p0, stringValue_u p1, stringValue_u p2, int p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void getName(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getName", p0, p1);
    }

    public void getValue(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getValue", p0, p1);
    }

    public void getAttrComparator(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("getAttrComparator", p0, p1);
    }

}
