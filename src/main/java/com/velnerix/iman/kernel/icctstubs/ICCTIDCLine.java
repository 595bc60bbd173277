package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIDCLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTIDCLine extends ICCT
{
    public void listChildren(byte[] idcLineUid, uidValueSeq_tHolder uidSeqTHolder, uidValueSeq_tHolder valueSeqTHolder) throws ICCTException
    {
        _invoke("listChildren", idcLineUid, uidSeqTHolder, valueSeqTHolder);
    }

    public void bomCompareSetStopLines(byte[] idcLineUid, byte[][] stopLineUidArray) throws ICCTException
    {
        _invoke("bomCompareSetStopLines", idcLineUid, stopLineUidArray);
    }

}
