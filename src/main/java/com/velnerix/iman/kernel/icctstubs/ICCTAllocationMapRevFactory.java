package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAllocationMapRevFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAllocationMapRevFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAllocationMapRevHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAllocationMapRevSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
