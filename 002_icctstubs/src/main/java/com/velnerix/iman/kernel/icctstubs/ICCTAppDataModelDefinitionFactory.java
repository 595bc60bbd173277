package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppDataModelDefinitionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppDataModelDefinitionFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTAppDataModelDefinitionHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTAppDataModelDefinitionSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
