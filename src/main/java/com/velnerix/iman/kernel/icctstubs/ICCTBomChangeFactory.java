package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBomChangeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTBomChangeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTBomChangeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTBomChangeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
