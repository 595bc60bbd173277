package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStructureContextFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTStructureContextFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTStructureContextHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTStructureContextSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
