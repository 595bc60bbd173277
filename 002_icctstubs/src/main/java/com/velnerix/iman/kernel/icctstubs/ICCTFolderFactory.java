package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTFolderFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTFolderFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTFolderHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTFolderSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
