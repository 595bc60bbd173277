package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPrivilegeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTPrivilegeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTPrivilegeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTPrivilegeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
