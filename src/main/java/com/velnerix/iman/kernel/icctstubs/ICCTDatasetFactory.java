package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTDatasetFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTDatasetFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTDatasetHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTDatasetSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
