/*
 * Sends unit-of-measure operations through _invoke. create fills a component uid and a type uid in
 * holders, and the setters address an existing unit by its uid.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTUnitOfMeasure: each operation travels through ObjectReference._invoke.
 */
public class ICCTUnitOfMeasure extends ICCT
{
    public void create(byte[] unit, byte[] symbol, byteSeq_tHolder componentUid, byteSeq_tHolder componentTypeUid) throws ICCTException
    {
        _invoke("create", unit, symbol, componentUid, componentTypeUid);
    }

    public void setName(byte[] componentUomUid, byte[] unit) throws ICCTException
    {
        _invoke("setName", componentUomUid, unit);
    }

    public void setSymbol(byte[] componentUomUid, byte[] symbol) throws ICCTException
    {
        _invoke("setSymbol", componentUomUid, symbol);
    }

    /**
     * Sends unit and symbol together in one _invoke, whereas setName and setSymbol each send only
     * one of them.
     */
    public void setUOMInfo(byte[] componentUomUid, byte[] unit, byte[] symbol) throws ICCTException
    {
        _invoke("setUOMInfo", componentUomUid, unit, symbol);
    }

}
