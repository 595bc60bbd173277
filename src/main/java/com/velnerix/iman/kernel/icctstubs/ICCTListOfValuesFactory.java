package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTListOfValuesFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTListOfValuesFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTListOfValuesHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTListOfValuesSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
