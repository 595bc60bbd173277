package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSupercedureFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSupercedureFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSupercedureHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSupercedureSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
