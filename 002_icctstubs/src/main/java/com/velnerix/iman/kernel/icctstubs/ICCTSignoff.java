package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSignoff: each operation travels through ObjectReference._invoke.
 */
public class ICCTSignoff extends ICCT
{
    public void createSignoff(byte[] p0, int p1, uidValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createSignoff", p0, p1, p2, p3, p4);
    }

    public void createAdhocSignoffs(byte[] p0, byte[] p1, uidSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("createAdhocSignoffs", p0, p1, p2, p3);
    }

    public void initialize(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("initialize", p0, p1);
    }

    public void delegate(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("delegate", p0, p1);
    }

    public void setDecision(byte[] p0, int p1, byte[] p2, byte[] p3) throws ICCTException
    {
        _invoke("setDecision", p0, p1, p2, p3);
    }

    public void setStandIn(byte[] p0, byte[] p1, boolean p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("setStandIn", p0, p1, p2, p3, p4);
    }

    public void releaseStandIn(byte[] p0, boolean p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("releaseStandIn", p0, p1, p2, p3);
    }

}
