package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAliasListFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAliasListFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAliasListHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAliasListSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
