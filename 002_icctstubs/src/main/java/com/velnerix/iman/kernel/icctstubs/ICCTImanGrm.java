package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTImanGrm: each operation travels through ObjectReference._invoke.
 */
public class ICCTImanGrm extends ICCT
{
    public void createRule(byte[] p0, byte[][] p1, uidValue_u p2, int p3, int p4, int p5, int p6, uidSeqValue_uHolder p7, uidSeqValue_uHolder p8) throws ICCTException
    {
        _invoke("createRule", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void findRule(uidValue_u p0, uidValue_u p1, uidValue_u p2, int p3, int p4, int p5, int p6, uidSeqValue_uHolder p7, uidSeqValue_uHolder p8) throws ICCTException
    {
        _invoke("findRule", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void destroyRule(byte[] p0) throws ICCTException
    {
        _invoke("destroyRule", p0);
    }

    public void findConstraint(uidValue_u p0, uidValue_u p1, uidValue_u p2, int p3, IntHolder p4, IntHolder p5, IntHolder p6, uidValue_uHolder p7) throws ICCTException
    {
        _invoke("findConstraint", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void matchConstraint(uidValue_u p0, uidValue_u p1, uidValue_u p2, int p3, IntHolder p4, IntHolder p5, IntHolder p6, uidValue_uHolder p7) throws ICCTException
    {
        _invoke("matchConstraint", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void findRedundancy(uidValue_u p0, uidValue_u p1, uidValue_u p2, int p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("findRedundancy", p0, p1, p2, p3, p4, p5);
    }

}
