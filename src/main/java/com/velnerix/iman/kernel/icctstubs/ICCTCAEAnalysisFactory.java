package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEAnalysisFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEAnalysisFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEAnalysisHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEAnalysisSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
