package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearance: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearance extends ICCT
{
    public void find(uidValue_u p0, uidValue_u p1, stringSeqValue_u p2, stringSeqValue_u p3, stringSeqValue_u p4, stringSeqValue_u p5, uidSeq_tHolder p6, uidSeq_tHolder p7) throws ICCTException
    {
        _invoke("find", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void findAppearances(uidValue_u p0, uidValue_u p1, uidValue_u p2, uidValue_u p3, uidSeq_tHolder p4) throws ICCTException
    {
        _invoke("findAppearances", p0, p1, p2, p3, p4);
    }

}
