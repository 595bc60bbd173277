package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAllocationFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAllocationFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAllocationHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAllocationSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
