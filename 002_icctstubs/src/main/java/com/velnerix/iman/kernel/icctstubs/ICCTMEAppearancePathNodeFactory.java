package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAppearancePathNodeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAppearancePathNodeFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTMEAppearancePathNodeHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTMEAppearancePathNodeSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
