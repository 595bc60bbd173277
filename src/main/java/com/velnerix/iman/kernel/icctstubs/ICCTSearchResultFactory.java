package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchResultFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchResultFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSearchResultHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSearchResultSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
