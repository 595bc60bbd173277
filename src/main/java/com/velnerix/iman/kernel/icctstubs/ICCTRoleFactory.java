package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRoleFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTRoleFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTRoleHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTRoleSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
