package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTImanGrmFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTImanGrmFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTImanGrmHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTImanGrmSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
