package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTProcess: each operation travels through ObjectReference._invoke.
 */
public class ICCTProcess extends ICCT
{
    public void create(byte[] p0, byte[] p1, byte[] p2, int[] p3, byte[][] p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6);
    }

    public void createWithPAL(byte[] p0, byte[] p1, byte[] p2, int[] p3, byte[][] p4, resourceListInfo_s[] p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("createWithPAL", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void performAction(byte[] p0, int p1, byte[] p2) throws ICCTException
    {
        _invoke("performAction", p0, p1, p2);
    }

    public void lockProcessTemplate(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("lockProcessTemplate", p0, p1, p2);
    }

    public void saveProcessTemplate(byte[] p0) throws ICCTException
    {
        _invoke("saveProcessTemplate", p0);
    }

    public void unlockProcessTemplate(byte[] p0) throws ICCTException
    {
        _invoke("unlockProcessTemplate", p0);
    }

    public void assignAllTasks(byte[] p0, resourceListInfo_s[] p1) throws ICCTException
    {
        _invoke("assignAllTasks", p0, p1);
    }

    public void generateSignoffReport(byte[] p0, stringValue_uHolder p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("generateSignoffReport", p0, p1, p2);
    }

}
