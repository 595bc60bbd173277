package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBomViewRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTBomViewRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTBomViewRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTBomViewRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
