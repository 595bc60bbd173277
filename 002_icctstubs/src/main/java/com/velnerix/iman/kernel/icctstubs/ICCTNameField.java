package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTNameField: each operation travels through ObjectReference._invoke.
 */
public class ICCTNameField extends ICCT
{
    public void attachProperty(byte[] p0, stringValue_u p1, stringValue_u p2, int p3) throws ICCTException
    {
        _invoke("attachProperty", p0, p1, p2, p3);
    }

    public void detachProperty(byte[] p0, stringValue_u p1, stringValue_u p2) throws ICCTException
    {
        _invoke("detachProperty", p0, p1, p2);
    }

    public void askAttachedRule(stringValue_u p0, stringValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3, IntHolder p4) throws ICCTException
    {
        _invoke("askAttachedRule", p0, p1, p2, p3, p4);
    }

    public void modifyCase(stringValue_u p0, stringValue_u p1, int p2) throws ICCTException
    {
        _invoke("modifyCase", p0, p1, p2);
    }

}
