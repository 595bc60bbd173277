package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStatusTypeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTStatusTypeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTStatusTypeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTStatusTypeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
