package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAIEPersistentConnectionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAIEPersistentConnectionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAIEPersistentConnectionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAIEPersistentConnectionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
