package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSKeyLov: each operation travels through ObjectReference._invoke.
 */
public class ICCSKeyLov extends ICCSAdmin
{
    public void create(byte[] p0) throws ICCTException
    {
        _invoke("create", p0);
    }

    public void load(byte[] p0) throws ICCTException
    {
        _invoke("load", p0);
    }

    public void loadValues(byteSeq_tHolder p0, stringValue_uHolder p1, stringValue_uHolder p2, IntHolder p3, stringSeqValue_uHolder p4, IntHolder p5, IntHolder p6, stringSeqValue_uHolder p7, stringSeqValue_uHolder p8, stringValue_uHolder p9) throws ICCTException
    {
        _invoke("loadValues", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    public void storeValues(byte[] p0, byte[] p1, int p2, stringSeqValue_u p3, stringSeqValue_u p4, stringSeqValue_u p5) throws ICCTException
    {
        _invoke("storeValues", p0, p1, p2, p3, p4, p5);
    }

}
