package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTQueryFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTQueryFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTQueryHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTQuerySeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
