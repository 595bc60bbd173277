package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAllocationMapFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAllocationMapFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAllocationMapHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAllocationMapSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
