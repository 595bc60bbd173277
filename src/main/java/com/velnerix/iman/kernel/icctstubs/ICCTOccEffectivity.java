/*
 * Remote operations on effectivities: create and findEffectivity each take a range string and fill
 * uid and className holders, while listEffectivities takes no input and fills two uidSeq_tHolder
 * sequences. Each method forwards a literal operation name and its arguments to _invoke, in
 * parameter order.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTOccEffectivity: each operation travels through ObjectReference._invoke.
 */
public class ICCTOccEffectivity extends ICCT
{
    public void create(stringValue_u newEffectivityRange, byteSeq_tHolder uid, byteSeq_tHolder className) throws ICCTException
    {
        _invoke("create", newEffectivityRange, uid, className);
    }

    public void findEffectivity(stringValue_u effectivityRange, byteSeq_tHolder uid, byteSeq_tHolder className) throws ICCTException
    {
        _invoke("findEffectivity", effectivityRange, uid, className);
    }

    public void listEffectivities(uidSeq_tHolder uidSeqHolder, uidSeq_tHolder classSeqHolder) throws ICCTException
    {
        // With no input argument, only the two holders are sent.
        _invoke("listEffectivities", uidSeqHolder, classSeqHolder);
    }

}
