package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTValidationData: each operation travels through ObjectReference._invoke.
 */
public class ICCTValidationData extends ICCT
{
    public void invokeValidationProcess(byte[] p0) throws ICCTException
    {
        _invoke("invokeValidationProcess", p0);
    }

    public void createValidationData(stringValue_u p0, stringValue_u p1, stringValue_u p2, boolean p3, stringValue_u p4, stringValue_u p5, byte[] p6, stringValue_u p7, byte[] p8, byteSeq_tHolder p9) throws ICCTException
    {
        _invoke("createValidationData", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    public void modifyValidationData(byte[] p0, stringValue_u p1, boolean p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, byte[] p6) throws ICCTException
    {
        _invoke("modifyValidationData", p0, p1, p2, p3, p4, p5, p6);
    }

    public void deleteValidationData(byte[] p0, boolean p1, boolean p2) throws ICCTException
    {
        _invoke("deleteValidationData", p0, p1, p2);
    }

}
