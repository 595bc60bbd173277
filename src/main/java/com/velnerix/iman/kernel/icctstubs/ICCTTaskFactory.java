package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTaskFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTTaskFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTTaskHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTTaskSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
