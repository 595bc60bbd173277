package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAuditDefinitionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAuditDefinitionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAuditDefinitionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAuditDefinitionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
