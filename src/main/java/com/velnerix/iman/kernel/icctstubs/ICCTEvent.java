/*
 * Proxies event operations: each method forwards a literal operation name and its arguments to the
 * inherited _invoke, and results come back only through holder arguments that the call fills.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEvent: each operation travels through ObjectReference._invoke.
 */
public class ICCTEvent extends ICCT
{
    /**
     * uidHolder and tagHolder are outputs; read their value fields after the call returns.
     */
    public void create(byte[] id, stringValue_u desc, byte[] type, byteSeq_tHolder uidHolder, byteSeq_tHolder tagHolder) throws ICCTException
    {
        _invoke("create", id, desc, type, uidHolder, tagHolder);
    }

    public void setId(byte[] eventUid, byte[] id) throws ICCTException
    {
        _invoke("setId", eventUid, id);
    }

    public void askId(byte[] eventUid, byteSeq_tHolder idHolder) throws ICCTException
    {
        _invoke("askId", eventUid, idHolder);
    }

    public void setDesc(byte[] eventUid, stringValue_u desc) throws ICCTException
    {
        _invoke("setDesc", eventUid, desc);
    }

    public void askDesc(byte[] eventUid, stringValue_uHolder descHolder) throws ICCTException
    {
        _invoke("askDesc", eventUid, descHolder);
    }

    /**
     * Same output pair as create, so a lookup and a creation hand back results in the same shape.
     */
    public void find(byte[] path, byteSeq_tHolder uidHolder, byteSeq_tHolder tagHolder) throws ICCTException
    {
        _invoke("find", path, uidHolder, tagHolder);
    }

}
