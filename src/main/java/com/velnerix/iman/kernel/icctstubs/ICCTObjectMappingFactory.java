package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTObjectMappingFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTObjectMappingFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTObjectMappingHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTObjectMappingSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
