package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppDataModelDefinitionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppDataModelDefinitionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAppDataModelDefinitionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAppDataModelDefinitionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
