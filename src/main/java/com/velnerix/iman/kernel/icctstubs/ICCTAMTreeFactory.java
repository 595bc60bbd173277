package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAMTreeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAMTreeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAMTreeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAMTreeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
