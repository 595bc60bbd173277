package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIDService: each operation travels through ObjectReference._invoke.
 */
public class ICCTIDService extends ObjectReference
{
    public void getNextID(stringValue_u seed, stringValue_uHolder next) throws ICCTException
    {
        _invoke("getNextID", seed, next);
    }

}
