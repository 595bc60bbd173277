package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAIEPersistentConnection: each operation travels through ObjectReference._invoke.
 */
public class ICCTAIEPersistentConnection extends ICCT
{
    public void createConn(byte[] p0, stringValue_u p1, byte[] p2, byteSeq_tHolder p3, byteSeq_tHolder p4, stringValue_uHolder p5) throws ICCTException
    {
        _invoke("createConn", p0, p1, p2, p3, p4, p5);
    }

    public void askLogFilePath(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askLogFilePath", p0, p1);
    }

    public void destroyConn(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("destroyConn", p0, p1);
    }

}
