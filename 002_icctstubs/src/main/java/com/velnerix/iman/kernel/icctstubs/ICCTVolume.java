package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVolume: each operation travels through ObjectReference._invoke.
 */
public class ICCTVolume extends ICCT
{
    public void create(byte[] p0, byte[] p1, byte[][] p2, int p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void findByPath(byte[] p0, int p1, uidValue_uHolder p2, uidValue_uHolder p3) throws ICCTException
    {
        _invoke("findByPath", p0, p1, p2, p3);
    }

    public void getVolumeNames(stringSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("getVolumeNames", p0);
    }

    public void modify(byte[] p0, byte[] p1, byte[] p2, byte[][] p3, int p4) throws ICCTException
    {
        _invoke("modify", p0, p1, p2, p3, p4);
    }

    public void move(byte[] p0, byte[] p1, byte[][] p2, int p3) throws ICCTException
    {
        _invoke("move", p0, p1, p2, p3);
    }

    public void getAccessibleVolumes(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getAccessibleVolumes", p0, p1, p2, p3);
    }

    public void grantAccess(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("grantAccess", p0, p1);
    }

    public void revokeAccess(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("revokeAccess", p0, p1);
    }

    public void getAccessors(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getAccessors", p0, p1, p2);
    }

    public void getStatistics(byte[] p0, stringValue_uHolder p1, stringValue_uHolder p2, stringValue_uHolder p3, stringValue_uHolder p4, stringValue_uHolder p5) throws ICCTException
    {
        _invoke("getStatistics", p0, p1, p2, p3, p4, p5);
    }

}
