package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTToolFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTToolFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTToolHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTToolSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
