package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEngineeringChangeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTEngineeringChangeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTEngineeringChangeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTEngineeringChangeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
