package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTProject: each operation travels through ObjectReference._invoke.
 */
public class ICCTProject extends ICCT
{
    public void create(byte[] p0, byte[] p1, stringValue_u p2, byte[][] p3, byte[] p4, byte[][] p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void copy(byte[] p0, byte[] p1, byte[] p2, stringValue_u p3, byte[][] p4, byte[] p5, byte[][] p6, byteSeq_tHolder p7, byteSeq_tHolder p8) throws ICCTException
    {
        _invoke("copy", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void findProjects(uidValue_u p0, boolean p1, stringValue_u p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("findProjects", p0, p1, p2, p3, p4);
    }

    public void assignToProjects(byte[][] p0, byte[][] p1, int p2, stringValueSeq_tHolder p3) throws ICCTException
    {
        _invoke("assignToProjects", p0, p1, p2, p3);
    }

    public void assignBOMLinesToProjects(byte[][] p0, byte[][] p1, int p2, int p3, stringValueSeq_tHolder p4) throws ICCTException
    {
        _invoke("assignBOMLinesToProjects", p0, p1, p2, p3, p4);
    }

    public void removeFromProjects(byte[][] p0, byte[][] p1, int p2, stringValueSeq_tHolder p3) throws ICCTException
    {
        _invoke("removeFromProjects", p0, p1, p2, p3);
    }

    public void removeBOMLinesFromProjects(byte[][] p0, byte[][] p1, int p2, int p3, stringValueSeq_tHolder p4) throws ICCTException
    {
        _invoke("removeBOMLinesFromProjects", p0, p1, p2, p3, p4);
    }

    public void getTeam(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2, uidValue_uHolder p3, uidValue_uHolder p4, uidSeqValue_uHolder p5, uidSeqValue_uHolder p6) throws ICCTException
    {
        _invoke("getTeam", p0, p1, p2, p3, p4, p5, p6);
    }

    public void modifyTeam(byte[] p0, byte[][] p1, byte[] p2, byte[][] p3) throws ICCTException
    {
        _invoke("modifyTeam", p0, p1, p2, p3);
    }

    public void getPropagationRules(uidSeqValue_uHolder p0, uidSeqValue_uHolder p1, IntHolder p2) throws ICCTException
    {
        _invoke("getPropagationRules", p0, p1, p2);
    }

    public void setPropagationRules(byte[][] p0, int p1) throws ICCTException
    {
        _invoke("setPropagationRules", p0, p1);
    }

}
