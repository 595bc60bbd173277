package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTComponentRelationFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTComponentRelationFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTComponentRelationHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTComponentRelationSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
