/*
 * Each method sends its own name string and its arguments, in order, to the inherited _invoke.
 * Outputs come back only through holder arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaAttribute: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaAttribute extends ICCT
{
    /**
     * Two stringValue_u values and the int attrCmp are sent unchanged. The new object and its type
     * return through byteSeq_tHolder arguments.
     */
    public void create(byte[] itemRevUid, stringValue_u stringValue, stringValue_u valueStrVal, int attrCmp, byteSeq_tHolder newObject, byteSeq_tHolder type) throws ICCTException
    {
        _invoke("create", itemRevUid, stringValue, valueStrVal, attrCmp, newObject, type);
    }

    /**
     * The name comes back in a stringValue_uHolder. getValue uses the same holder type.
     */
    public void getName(byte[] scaUid, stringValue_uHolder name) throws ICCTException
    {
        _invoke("getName", scaUid, name);
    }

    public void getValue(byte[] scaUid, stringValue_uHolder value) throws ICCTException
    {
        _invoke("getValue", scaUid, value);
    }

    /**
     * The comparator is returned as a plain int through an IntHolder.
     */
    public void getAttrComparator(byte[] scaUid, IntHolder attrComparator) throws ICCTException
    {
        _invoke("getAttrComparator", scaUid, attrComparator);
    }

}
