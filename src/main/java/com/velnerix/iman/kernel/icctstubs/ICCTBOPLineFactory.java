package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOPLineFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOPLineFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTBOPLineHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTBOPLineSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
