package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTGDEFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTGDEFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTGDEHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTGDESeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
