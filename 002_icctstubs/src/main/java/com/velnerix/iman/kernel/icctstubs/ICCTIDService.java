package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIDService: each operation travels through ObjectReference._invoke.
 */
public class ICCTIDService extends ObjectReference
{
    public void getNextID(stringValue_u p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getNextID", p0, p1);
    }

}
