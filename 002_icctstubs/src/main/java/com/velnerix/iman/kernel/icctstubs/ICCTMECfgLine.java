package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMECfgLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTMECfgLine extends ICCT
{
    public void add(uidValue_u p0, uidValue_u p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("add", p0, p1, p2, p3, p4);
    }

    public void remove(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("remove", p0, p1);
    }

    public void reparent(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("reparent", p0, p1);
    }

    public void refreshChildren(byte[] p0) throws ICCTException
    {
        _invoke("refreshChildren", p0);
    }

    public void bomCompareSetStopLines(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("bomCompareSetStopLines", p0, p1);
    }

    public void removeMECfgLineIncrementalChanges(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeMECfgLineIncrementalChanges", p0, p1);
    }

}
