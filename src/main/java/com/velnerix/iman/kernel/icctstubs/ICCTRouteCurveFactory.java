package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteCurveFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteCurveFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTRouteCurveHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTRouteCurveSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
