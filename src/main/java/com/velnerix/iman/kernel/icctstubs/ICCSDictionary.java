/*
 * Forwards dictionary operations keyed by an int attribute id to the server. Each method passes
 * its Java arguments to _invoke unchanged, and the class declares no state of its own. Results
 * come back only through holder arguments, because every method is void. Inheriting ICCSAdmin adds
 * that class's operations to the same proxy.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSDictionary: each operation travels through ObjectReference._invoke.
 */
public class ICCSDictionary extends ICCSAdmin
{
    /**
     * Only the holder is sent, and the result comes back as an IntHolder. It is an int, the same
     * type as the attrId taken by create, load, saveAs and rename.
     */
    public void getFreeId(IntHolder freeId) throws ICCTException
    {
        _invoke("getFreeId", freeId);
    }

    public void create(int attrId) throws ICCTException
    {
        _invoke("create", attrId);
    }

    public void load(int attrId) throws ICCTException
    {
        _invoke("load", attrId);
    }

    public void askDefinition(ICSAttr_sHolder iCSAttr, IntHolder numHolder, stringSeqValue_uHolder sharedSites) throws ICCTException
    {
        _invoke("askDefinition", iCSAttr, numHolder, sharedSites);
    }

    /**
     * Takes, as plain values, the same three types that askDefinition fills through its holders,
     * in the same order.
     */
    public void setDefinition(ICSAttr_s iCSAttr, int number, stringSeqValue_u definition) throws ICCTException
    {
        _invoke("setDefinition", iCSAttr, number, definition);
    }

    public void saveAs(int attrId) throws ICCTException
    {
        _invoke("saveAs", attrId);
    }

    public void rename(int attrId) throws ICCTException
    {
        _invoke("rename", attrId);
    }

}
