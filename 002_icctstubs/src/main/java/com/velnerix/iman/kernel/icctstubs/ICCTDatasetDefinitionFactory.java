package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTDatasetDefinitionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTDatasetDefinitionFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTDatasetDefinitionHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTDatasetDefinitionSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
