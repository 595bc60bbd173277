package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEWorkarea: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEWorkarea extends ICCTItem
{
    public void createMEWorkarea(stringValue_u p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("createMEWorkarea", p0, p1, p2, p3, p4, p5, p6);
    }

}
