package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOSWindow: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOSWindow extends ICCT
{
    public void createSetupWindow(uidValue_u p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("createSetupWindow", p0, p1, p2);
    }

    public void close(byte[] p0) throws ICCTException
    {
        _invoke("close", p0);
    }

    public void setSourceLine(byte[] p0, uidValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("setSourceLine", p0, p1, p2, p3);
    }

}
