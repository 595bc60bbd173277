package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTCMPlmXml: each operation travels through ObjectReference._invoke.
 */
public class ICCTTCMPlmXml extends ICCT
{
    public void exportXML(byte[][] p0, byte[] p1, stringValue_u p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("exportXML", p0, p1, p2, p3);
    }

    public void importXML(stringValue_u p0, stringValue_u p1, byte[] p2, byteSeq_tHolder p3, uidSeq_tHolder p4, IntHolder p5) throws ICCTException
    {
        _invoke("importXML", p0, p1, p2, p3, p4, p5);
    }

}
