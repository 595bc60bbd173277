package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOPLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOPLine extends ICCT
{
    public void addAppearanceGroup(byte[] p0, boolean p1, stringValue_u p2, byte[] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("addAppearanceGroup", p0, p1, p2, p3, p4, p5);
    }

    public void createAssemblyTree(byte[] p0, boolean p1, boolean p2, uidValue_u p3) throws ICCTException
    {
        _invoke("createAssemblyTree", p0, p1, p2, p3);
    }

    public void updateWorkpiece(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("updateWorkpiece", p0, p1);
    }

    public void reSequenceProcess(byte[] p0, int p1, int p2) throws ICCTException
    {
        _invoke("reSequenceProcess", p0, p1, p2);
    }

    public void askActiveRefWindowName(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askActiveRefWindowName", p0, p1);
    }

    public void askRefWindowName(byte[] p0, int p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("askRefWindowName", p0, p1, p2);
    }

    public void askNumRefWindows(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("askNumRefWindows", p0, p1);
    }

    public void setRefWindowActive(byte[] p0, int p1) throws ICCTException
    {
        _invoke("setRefWindowActive", p0, p1);
    }

    public void switchOccGrpViewMode(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("switchOccGrpViewMode", p0, p1);
    }

}
