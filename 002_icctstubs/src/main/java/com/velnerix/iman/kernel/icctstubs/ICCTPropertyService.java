package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPropertyService: each operation travels through ObjectReference._invoke.
 */
public class ICCTPropertyService extends ObjectReference
{
    public void getAllCompoundPropertyDefs(uidSeqValue_uHolder p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getAllCompoundPropertyDefs", p0, p1);
    }

    public void getAllPropertyDescriptions(byte[] p0, propertyDescriptorSeq_tHolder p1) throws ICCTException
    {
        _invoke("getAllPropertyDescriptions", p0, p1);
    }

}
