package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMECfgWindow: each operation travels through ObjectReference._invoke.
 */
public class ICCTMECfgWindow extends ICCT
{
    public void createTopLine(uidValue_u p0, uidValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createTopLine", p0, p1, p2, p3);
    }

    public void packAll(uidValue_u p0) throws ICCTException
    {
        _invoke("packAll", p0);
    }

    public void unpackAll(uidValue_u p0) throws ICCTException
    {
        _invoke("unpackAll", p0);
    }

    public void loadObjectToWindow(uidValue_u p0, uidValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("loadObjectToWindow", p0, p1, p2, p3);
    }

    public void loadAllObjectsToWindow(uidValue_u p0, uidValue_u p1, uidSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("loadAllObjectsToWindow", p0, p1, p2, p3);
    }

    public void setEffectivity(uidValue_u p0, stringValue_u p1, int p2, uidValue_u p3) throws ICCTException
    {
        _invoke("setEffectivity", p0, p1, p2, p3);
    }

    public void getBulletinBoardEvents(longSeq_tHolder p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("getBulletinBoardEvents", p0, p1, p2);
    }

    public void closeWindow(uidValue_u p0) throws ICCTException
    {
        _invoke("closeWindow", p0);
    }

    public void showUnconfiguredChanges(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("showUnconfiguredChanges", p0, p1);
    }

}
