package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRoleFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTRoleFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTRoleHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTRoleSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
