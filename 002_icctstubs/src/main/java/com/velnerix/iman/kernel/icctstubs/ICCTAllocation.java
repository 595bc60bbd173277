package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAllocation: each operation travels through ObjectReference._invoke.
 */
public class ICCTAllocation extends ICCT
{
    public void createAllocation(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("createAllocation", p0, p1, p2, p3, p4, p5, p6);
    }

    public void setReason(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setReason", p0, p1);
    }

    public void askReason(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askReason", p0, p1);
    }

    public void findAllocationsForSource(byte[] p0, byte[] p1, uidSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("findAllocationsForSource", p0, p1, p2, p3);
    }

    public void findAllocationsForTarget(byte[] p0, byte[] p1, uidSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("findAllocationsForTarget", p0, p1, p2, p3);
    }

    public void findAllocationsOfMapRev(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("findAllocationsOfMapRev", p0, p1, p2);
    }

    public void findConfiguredAllocation(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("findConfiguredAllocation", p0, p1, p2, p3);
    }

    public void askSource(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("askSource", p0, p1, p2, p3);
    }

    public void setSource(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setSource", p0, p1);
    }

    public void askTarget(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("askTarget", p0, p1, p2, p3);
    }

    public void setTarget(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setTarget", p0, p1);
    }

    public void askAllocationMapRev(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askAllocationMapRev", p0, p1, p2);
    }

    public void changeTargetUsingIC(byte[] p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("changeTargetUsingIC", p0, p1, p2);
    }

    public void changeConditionUsingIC(byte[] p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("changeConditionUsingIC", p0, p1, p2);
    }

    public void askConfiguredTarget(byte[] p0, byte[] p1, byte[] p2, uidValue_uHolder p3, uidValue_uHolder p4) throws ICCTException
    {
        _invoke("askConfiguredTarget", p0, p1, p2, p3, p4);
    }

    public void isConfiguredByEffectivity(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("isConfiguredByEffectivity", p0, p1, p2);
    }

    public void isConfigured(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("isConfigured", p0, p1, p2);
    }

    public void askCondition(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("askCondition", p0, p1, p2);
    }

    public void setCondition(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setCondition", p0, p1);
    }

    public void findAllocatedTo(byte[] p0, byte[] p1, byte[] p2, byte[] p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("findAllocatedTo", p0, p1, p2, p3, p4, p5);
    }

    public void findAllocatedFrom(byte[] p0, byte[] p1, byte[] p2, byte[] p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("findAllocatedFrom", p0, p1, p2, p3, p4, p5);
    }

}
