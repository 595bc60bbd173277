package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOPWindowFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOPWindowFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTBOPWindowHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTBOPWindowSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
