package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTICOFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTICOFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTICOHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTICOSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
