package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAssemblyWindow: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAssemblyWindow extends ICCTMECfgWindow
{
    public void createAssyWindow(uidValue_u p0, uidValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createAssyWindow", p0, p1, p2, p3);
    }

    public void showVariantUnconfigured(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("showVariantUnconfigured", p0, p1);
    }

    public void findLinesForAPNorAbsOcc(uidValue_u p0, uidValue_u p1, boolean p2, uidSeq_tHolder p3, uidSeq_tHolder p4) throws ICCTException
    {
        _invoke("findLinesForAPNorAbsOcc", p0, p1, p2, p3, p4);
    }

    public void loadAllObjectsToWindowForAbsOccID(uidValue_u p0, stringValue_u p1, uidSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("loadAllObjectsToWindowForAbsOccID", p0, p1, p2, p3);
    }

}
