package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppGroupBOPLineFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppGroupBOPLineFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAppGroupBOPLineHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAppGroupBOPLineSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
