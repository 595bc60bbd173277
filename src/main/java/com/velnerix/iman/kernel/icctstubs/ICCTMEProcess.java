package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEProcess: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEProcess extends ICCTItem
{
    public void createMEProcess(stringValue_u pidString, stringValue_u revisionIdString, stringValue_u nameString, stringValue_u descString, stringValue_u procTypeString, byteSeq_tHolder resultUIDHolder, byteSeq_tHolder resultClassNameHolder) throws ICCTException
    {
        _invoke("createMEProcess", pidString, revisionIdString, nameString, descString, procTypeString, resultUIDHolder, resultClassNameHolder);
    }

}
