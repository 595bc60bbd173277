package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTask: each operation travels through ObjectReference._invoke.
 */
public class ICCTTask extends ICCT
{
    public void getAttachments(byte[] p0, int p1, int p2, uidSeq_tHolder p3, uidSeq_tHolder p4) throws ICCTException
    {
        _invoke("getAttachments", p0, p1, p2, p3, p4);
    }

    public void getAllAttachments(byte[] p0, int p1, longSeq_tHolder p2, uidSeq_tHolder p3, uidSeq_tHolder p4) throws ICCTException
    {
        _invoke("getAllAttachments", p0, p1, p2, p3, p4);
    }

    public void addAttachments(byte[] p0, int p1, int[] p2, byte[][] p3) throws ICCTException
    {
        _invoke("addAttachments", p0, p1, p2, p3);
    }

    public void removeAttachments(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeAttachments", p0, p1);
    }

    public void performSecureAction(byte[] p0, int p1, byte[] p2, byte[] p3) throws ICCTException
    {
        _invoke("performSecureAction", p0, p1, p2, p3);
    }

    public void performAction(byte[] p0, int p1, byte[] p2) throws ICCTException
    {
        _invoke("performAction", p0, p1, p2);
    }

    public void performOnSubTasks(byte[] p0, int p1, byte[] p2) throws ICCTException
    {
        _invoke("performOnSubTasks", p0, p1, p2);
    }

    public void findSubtask(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("findSubtask", p0, p1, p2, p3);
    }

    public void isPrivilegedUser(uidValue_u p0, uidValue_u p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("isPrivilegedUser", p0, p1, p2);
    }

    public void transferCheckoutsOfTargets(byte[] p0, byte[] p1, uidValue_u p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("transferCheckoutsOfTargets", p0, p1, p2, p3, p4);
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
