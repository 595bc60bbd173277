/*
 * Mapped-attribute criteria operations are sent by a fixed name to the inherited _invoke, with the
 * inputs ahead of the holders that carry the results. ICCTException is declared and passed
 * straight through to the caller.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaMappedAttribute: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaMappedAttribute extends ICCT
{
    /**
     * The name and value travel as stringValue_u wrappers and the comparison as a plain int, and
     * the created uid and class uid come back in the two holders.
     */
    public void create(byte[] queryCompUid, stringValue_u stringName, stringValue_u stringValue, int compare, byteSeq_tHolder uid, byteSeq_tHolder classuid) throws ICCTException
    {
        _invoke("create", queryCompUid, stringName, stringValue, compare, uid, classuid);
    }

    public void getName(byte[] criteriaUid, stringValue_uHolder name) throws ICCTException
    {
        _invoke("getName", criteriaUid, name);
    }

    public void getValue(byte[] criteriaUid, stringValue_uHolder value) throws ICCTException
    {
        _invoke("getValue", criteriaUid, value);
    }

    /**
     * The comparator comes back as an int in an IntHolder, the same type create takes for compare.
     */
    public void getAttrComparator(byte[] criteriaUid, IntHolder options) throws ICCTException
    {
        _invoke("getAttrComparator", criteriaUid, options);
    }

}
