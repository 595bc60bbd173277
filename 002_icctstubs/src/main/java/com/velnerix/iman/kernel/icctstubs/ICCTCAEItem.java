package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEItem extends ICCTItem
{
    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

}
