package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEAnalysisRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEAnalysisRevision extends ICCTCAEItemRevision
{
    public void create(stringValue_u p0, stringValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3);
    }

    public void setAttributes(byte[] p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, stringValue_u p4) throws ICCTException
    {
        _invoke("setAttributes", p0, p1, p2, p3, p4);
    }

    public void createAttachSolverParamForm(stringValue_u p0, stringValue_u p1, stringValue_u p2, uidValue_u p3, byte[][] p4, propertyData_u[] p5) throws ICCTException
    {
        _invoke("createAttachSolverParamForm", p0, p1, p2, p3, p4, p5);
    }

}
