package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTArchRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTArchRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTArchRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTArchRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
