package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOMWindowFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOMWindowFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTBOMWindowHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTBOMWindowSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
