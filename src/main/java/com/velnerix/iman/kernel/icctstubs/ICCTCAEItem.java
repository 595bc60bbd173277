package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEItem extends ICCTItem
{
    public void find(byte[] id, uidValue_uHolder document, uidValue_uHolder foundItem) throws ICCTException
    {
        _invoke("find", id, document, foundItem);
    }

}
