/*
 * Each method sends its name string and its arguments, in order, to the inherited _invoke, and
 * returns its results only through holder arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRule: each operation travels through ObjectReference._invoke.
 */
public class ICCTRule extends ICCT
{
    /**
     * actionArguements is sent as a byte[][]. The three created ids come back in ruid, rhuid and
     * rhnuid.
     */
    public void create(byte[] taskdefUid, int sequence, byte[] actionHandlerName, byte[][] actionArguements, byteSeq_tHolder ruid, byteSeq_tHolder rhuid, byteSeq_tHolder rhnuid) throws ICCTException
    {
        _invoke("create", taskdefUid, sequence, actionHandlerName, actionArguements, ruid, rhuid, rhnuid);
    }

    /**
     * The handler ids come back as two uid sequences, handlerUID and handlerNUID.
     */
    public void getRuleHandlers(byte[] ruleUid, uidSeq_tHolder handlerUID, uidSeq_tHolder handlerNUID) throws ICCTException
    {
        _invoke("getRuleHandlers", ruleUid, handlerUID, handlerNUID);
    }

    public void addRuleHandler(byte[] ruleUid, byte[] handlerUid) throws ICCTException
    {
        _invoke("addRuleHandler", ruleUid, handlerUid);
    }

}
