package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTOccTypeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTOccTypeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTOccTypeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTOccTypeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
