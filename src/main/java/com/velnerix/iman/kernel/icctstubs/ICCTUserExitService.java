package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTUserExitService: each operation travels through ObjectReference._invoke.
 */
public class ICCTUserExitService extends ObjectReference
{
    public void mapObject(byte[] componentUid, uidValue_uHolder inElement, uidValue_uHolder outElement) throws ICCTException
    {
        _invoke("mapObject", componentUid, inElement, outElement);
    }

    public void mapObjects(byte[][] componentUids, uidSeqValue_uHolder inElements, uidSeqValue_uHolder outElements) throws ICCTException
    {
        _invoke("mapObjects", componentUids, inElements, outElements);
    }

}
