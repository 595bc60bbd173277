package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppInterfaceType: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppInterfaceType extends ICCT
{
    public void create(stringValue_u string, stringValue_u desc, byteSeq_tHolder componentId, byteSeq_tHolder typeId) throws ICCTException
    {
        _invoke("create", string, desc, componentId, typeId);
    }

}
