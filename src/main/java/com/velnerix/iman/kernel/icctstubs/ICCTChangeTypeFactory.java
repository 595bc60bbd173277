package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTChangeTypeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTChangeTypeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTChangeTypeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTChangeTypeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
