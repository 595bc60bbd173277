package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTUserService: each operation travels through ObjectReference._invoke.
 */
public class ICCTUserService extends ObjectReference
{
    public void getMethodParameters(byte[] p0, longSeqValue_uHolder p1, IntHolder p2) throws ICCTException
    {
        _invoke("getMethodParameters", p0, p1, p2);
    }

    public void callMethod(byte[] p0, stringSeqValue_u p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("callMethod", p0, p1, p2);
    }

}
