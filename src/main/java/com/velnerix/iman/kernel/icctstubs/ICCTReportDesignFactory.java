package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTReportDesignFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTReportDesignFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTReportDesignHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTReportDesignSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
