package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEAnalysisRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEAnalysisRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEAnalysisRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEAnalysisRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
