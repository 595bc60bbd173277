package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOMLineFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOMLineFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTBOMLineHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTBOMLineSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
