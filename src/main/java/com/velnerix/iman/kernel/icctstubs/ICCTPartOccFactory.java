package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPartOccFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTPartOccFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTPartOccHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTPartOccSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
