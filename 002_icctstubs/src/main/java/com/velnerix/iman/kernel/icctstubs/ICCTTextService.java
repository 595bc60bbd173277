package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTextService: each operation travels through ObjectReference._invoke.
 */
public class ICCTTextService extends ObjectReference
{
    public void getTextValue(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getTextValue", p0, p1);
    }

}
