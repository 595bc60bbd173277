package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTOccEffectivity: each operation travels through ObjectReference._invoke.
 */
public class ICCTOccEffectivity extends ICCT
{
    public void create(stringValue_u p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void findEffectivity(stringValue_u p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("findEffectivity", p0, p1, p2);
    }

    public void listEffectivities(uidSeq_tHolder p0, uidSeq_tHolder p1) throws ICCTException
    {
        _invoke("listEffectivities", p0, p1);
    }

}
