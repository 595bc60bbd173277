package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIncrementalChangeElementFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTIncrementalChangeElementFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTIncrementalChangeElementHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTIncrementalChangeElementSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
