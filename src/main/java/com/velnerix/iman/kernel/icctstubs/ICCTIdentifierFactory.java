package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIdentifierFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTIdentifierFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTIdentifierHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTIdentifierSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
