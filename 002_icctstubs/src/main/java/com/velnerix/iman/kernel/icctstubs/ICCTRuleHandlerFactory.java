package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRuleHandlerFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTRuleHandlerFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTRuleHandlerHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTRuleHandlerSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
