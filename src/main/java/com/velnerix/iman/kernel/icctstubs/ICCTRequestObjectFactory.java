package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRequestObjectFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTRequestObjectFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTRequestObjectHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTRequestObjectSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
