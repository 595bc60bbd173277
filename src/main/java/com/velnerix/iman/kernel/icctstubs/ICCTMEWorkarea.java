package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEWorkarea: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEWorkarea extends ICCTItem
{
    public void createMEWorkarea(stringValue_u csName, stringValue_u csDesc, stringValue_u csWpno, stringValue_u csUnit, stringValue_u csProject, byteSeq_tHolder uid, byteSeq_tHolder simpleClassName) throws ICCTException
    {
        _invoke("createMEWorkarea", csName, csDesc, csWpno, csUnit, csProject, uid, simpleClassName);
    }

}
