package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTUserExitService: each operation travels through ObjectReference._invoke.
 */
public class ICCTUserExitService extends ObjectReference
{
    public void mapObject(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("mapObject", p0, p1, p2);
    }

    public void mapObjects(byte[][] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("mapObjects", p0, p1, p2);
    }

}
