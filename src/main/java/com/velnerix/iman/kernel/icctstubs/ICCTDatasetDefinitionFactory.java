package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTDatasetDefinitionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTDatasetDefinitionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTDatasetDefinitionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTDatasetDefinitionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
