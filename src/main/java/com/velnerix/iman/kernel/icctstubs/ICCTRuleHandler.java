package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRuleHandler: each operation travels through ObjectReference._invoke.
 */
public class ICCTRuleHandler extends ICCT
{
    public void create(byte[] ruleUid, int sequence, byte[] handlerName, byte[][] arguments, byteSeq_tHolder handlerUID, byteSeq_tHolder handlerNUID) throws ICCTException
    {
        _invoke("create", ruleUid, sequence, handlerName, arguments, handlerUID, handlerNUID);
    }

    public void removeRuleHandler(byte[] handlerUid) throws ICCTException
    {
        _invoke("removeRuleHandler", handlerUid);
    }

}
