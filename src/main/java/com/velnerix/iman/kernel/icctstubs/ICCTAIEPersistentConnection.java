/*
 * Three void methods that forward their name and arguments, in declared order, to the _invoke
 * inherited through ICCT.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAIEPersistentConnection: each operation travels through ObjectReference._invoke.
 */
public class ICCTAIEPersistentConnection extends ICCT
{
    /**
     * Returns three results through holders: two byte sequences and a log file path string.
     */
    public void createConn(byte[] uid, stringValue_u string, byte[] properties, byteSeq_tHolder componentIdHolder, byteSeq_tHolder typeIdHolder, stringValue_uHolder logFilePathHolder) throws ICCTException
    {
        _invoke("createConn", uid, string, properties, componentIdHolder, typeIdHolder, logFilePathHolder);
    }

    /**
     * Takes the connection UID and receives the path in a stringValue_uHolder.
     */
    public void askLogFilePath(byte[] aieConnUid, stringValue_uHolder string) throws ICCTException
    {
        _invoke("askLogFilePath", aieConnUid, string);
    }

    public void destroyConn(byte[] aieConnUid, boolean force) throws ICCTException
    {
        _invoke("destroyConn", aieConnUid, force);
    }

}
