/*
 * Sends three void operations by name. createSetupWindow and setSourceLine each return two byte
 * sequences through holders, and close and setSourceLine take the window uid first.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOSWindow: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOSWindow extends ICCT
{
    public void createSetupWindow(uidValue_u rule, byteSeq_tHolder uidStr, byteSeq_tHolder classStr) throws ICCTException
    {
        _invoke("createSetupWindow", rule, uidStr, classStr);
    }

    public void close(byte[] winUid) throws ICCTException
    {
        _invoke("close", winUid);
    }

    /**
     * The source line goes out as a uidValue_u, unlike winUid, which is a bare byte[].
     */
    public void setSourceLine(byte[] winUid, uidValue_u uidSrcLine, byteSeq_tHolder uidStrRoot, byteSeq_tHolder classStrRoot) throws ICCTException
    {
        _invoke("setSourceLine", winUid, uidSrcLine, uidStrRoot, classStrRoot);
    }

}
