package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEOP: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEOP extends ICCTItem
{
    public void createMEOP(stringValue_u pidString, stringValue_u revisionIdString, stringValue_u nameString, stringValue_u descString, stringValue_u opTypeString, byteSeq_tHolder resultUIDHolder, byteSeq_tHolder resultClassNameHolder) throws ICCTException
    {
        _invoke("createMEOP", pidString, revisionIdString, nameString, descString, opTypeString, resultUIDHolder, resultClassNameHolder);
    }

}
