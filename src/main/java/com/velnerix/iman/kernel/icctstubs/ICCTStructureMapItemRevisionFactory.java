package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStructureMapItemRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTStructureMapItemRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTStructureMapItemRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTStructureMapItemRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
