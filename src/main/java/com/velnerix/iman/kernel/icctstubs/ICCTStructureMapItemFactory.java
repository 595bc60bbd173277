package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStructureMapItemFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTStructureMapItemFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTStructureMapItemHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTStructureMapItemSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
