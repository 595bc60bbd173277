package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTACLFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTACLFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTACLHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTACLSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
