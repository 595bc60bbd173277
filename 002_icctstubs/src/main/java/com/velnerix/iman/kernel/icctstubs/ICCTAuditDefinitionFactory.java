package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAuditDefinitionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAuditDefinitionFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTAuditDefinitionHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTAuditDefinitionSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
