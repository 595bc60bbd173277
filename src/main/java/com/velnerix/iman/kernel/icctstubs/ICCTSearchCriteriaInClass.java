/*
 * Each search-criteria operation is forwarded to the inherited _invoke under a fixed operation
 * name, with the inputs first and the holder objects last so the outputs can come back through
 * them. Every method returns void and declares ICCTException without catching it, so any failure
 * reaches the caller unchanged.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaInClass: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaInClass extends ICCT
{
    /**
     * The two uid byte arrays and two int codes go out together with both value arrays, and the
     * new uid and class uid arrive in the two byteSeq_tHolder arguments, in that order.
     */
    public void create(byte[] queryCompUid, byte[] imanClassUid, int option, int qualifierType, longValue_u[] convertedUnct, stringValue_u[] convertedValues, byteSeq_tHolder uid, byteSeq_tHolder classuid) throws ICCTException
    {
        _invoke("create", queryCompUid, imanClassUid, option, qualifierType, convertedUnct, convertedValues, uid, classuid);
    }

    /**
     * The operation-name string is separate from the Java method name, so renaming the method
     * leaves the remote call unchanged.
     */
    public void getIcsClass(byte[] criteriaUid, uidValue_uHolder uidValue, uidValue_uHolder classuid) throws ICCTException
    {
        _invoke("getIcsClass", criteriaUid, uidValue, classuid);
    }

    public void getIcsOptions(byte[] criteriaUid, IntHolder options) throws ICCTException
    {
        _invoke("getIcsOptions", criteriaUid, options);
    }

    /**
     * getUnct and getValue each fill an IntHolder of options alongside their sequence result, so a
     * caller gets both from one round trip.
     */
    public void getUnct(byte[] criteriaUid, IntHolder options, longSeqValue_uHolder unct) throws ICCTException
    {
        _invoke("getUnct", criteriaUid, options, unct);
    }

    public void getValue(byte[] criteriaUid, IntHolder options, stringSeqValue_uHolder value) throws ICCTException
    {
        _invoke("getValue", criteriaUid, options, value);
    }

}
