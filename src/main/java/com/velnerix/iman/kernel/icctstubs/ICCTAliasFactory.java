package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAliasFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAliasFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAliasHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAliasSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
