package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTGDELinkFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTGDELinkFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTGDELinkHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTGDELinkSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
