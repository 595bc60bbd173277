package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTImanRelationFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTImanRelationFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTImanRelationHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTImanRelationSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
