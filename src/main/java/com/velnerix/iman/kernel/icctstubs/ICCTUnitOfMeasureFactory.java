package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTUnitOfMeasureFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTUnitOfMeasureFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTUnitOfMeasureHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTUnitOfMeasureSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
