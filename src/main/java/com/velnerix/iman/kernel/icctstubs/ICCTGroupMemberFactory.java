package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTGroupMemberFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTGroupMemberFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTGroupMemberHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTGroupMemberSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
