package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTGroupFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTGroupFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTGroupHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTGroupSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
