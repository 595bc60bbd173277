package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAliasListFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAliasListFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTAliasListHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTAliasListSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
