package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCannedMethodService: each operation travels through ObjectReference._invoke.
 */
public class ICCTCannedMethodService extends ObjectReference
{
    public void getCannedMethodsForType(byte[] p0, byte[] p1, int p2, cannedMethodInfoSeq_tHolder p3) throws ICCTException
    {
        _invoke("getCannedMethodsForType", p0, p1, p2, p3);
    }

    public void addCannedMethod(byte[] p0, byte[] p1, int p2, byte[] p3, int p4, stringValue_u[][] p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("addCannedMethod", p0, p1, p2, p3, p4, p5, p6);
    }

    public void modifyCannedMethod(byte[] p0, int p1, stringValue_u[][] p2) throws ICCTException
    {
        _invoke("modifyCannedMethod", p0, p1, p2);
    }

    public void removeCannedMethod(byte[] p0) throws ICCTException
    {
        _invoke("removeCannedMethod", p0);
    }

}
