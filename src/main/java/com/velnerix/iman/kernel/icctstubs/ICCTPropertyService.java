/*
 * Proxy for property metadata queries that extends ObjectReference directly. Both operations go
 * through _invoke and return data only through holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPropertyService: each operation travels through ObjectReference._invoke.
 */
public class ICCTPropertyService extends ObjectReference
{
    public void getAllCompoundPropertyDefs(uidSeqValue_uHolder compoundDefs, uidSeqValue_uHolder uomDefs) throws ICCTException
    {
        _invoke("getAllCompoundPropertyDefs", compoundDefs, uomDefs);
    }

    /**
     * The only input is the component uid, and the descriptions come back in the holder.
     */
    public void getAllPropertyDescriptions(byte[] componentUid, propertyDescriptorSeq_tHolder allPropertyDescriptions) throws ICCTException
    {
        _invoke("getAllPropertyDescriptions", componentUid, allPropertyDescriptions);
    }

}
