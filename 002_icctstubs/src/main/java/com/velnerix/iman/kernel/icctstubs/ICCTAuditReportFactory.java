package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAuditReportFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAuditReportFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTAuditReportHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTAuditReportSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
