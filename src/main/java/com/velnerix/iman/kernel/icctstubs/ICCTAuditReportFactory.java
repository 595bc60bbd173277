package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAuditReportFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAuditReportFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAuditReportHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAuditReportSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
