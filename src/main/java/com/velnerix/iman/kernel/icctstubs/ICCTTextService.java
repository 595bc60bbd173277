package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTextService: each operation travels through ObjectReference._invoke.
 */
public class ICCTTextService extends ObjectReference
{
    public void getTextValue(byte[] name, stringValue_uHolder text) throws ICCTException
    {
        _invoke("getTextValue", name, text);
    }

}
