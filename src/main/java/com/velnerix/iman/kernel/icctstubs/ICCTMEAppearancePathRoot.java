/*
 * Offers calls that look up or create appearance path roots. Every method forwards a literal
 * operation name, its uid inputs and two byteSeq_tHolder objects to _invoke and returns nothing.
 * The caller gets results only by reading the two holders afterwards.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAppearancePathRoot: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAppearancePathRoot extends ICCT
{
    /**
     * The two uid inputs go first and the two holders last, matching the order _invoke forwards.
     */
    public void getMEAppearancePathRoot(byte[] scopeUid, byte[] absOccUIDUid, byteSeq_tHolder nominalObjUidObjectValueUHolder, byteSeq_tHolder nominalObjUidNodeValueUHolder) throws ICCTException
    {
        _invoke("getMEAppearancePathRoot", scopeUid, absOccUIDUid, nominalObjUidObjectValueUHolder, nominalObjUidNodeValueUHolder);
    }

    public void findOrCreatePathRoot(byte[] appearanceRootUid, byteSeq_tHolder nominalObjUidObjectValueUHolder, byteSeq_tHolder nominalObjUidNodeValueUHolder) throws ICCTException
    {
        _invoke("findOrCreatePathRoot", appearanceRootUid, nominalObjUidObjectValueUHolder, nominalObjUidNodeValueUHolder);
    }

    /**
     * This takes the same pair of holders as the two methods above; only the inputs differ.
     */
    public void findOrCreatePathRootFromEndItem(byte[] endItemUid, byte[] viewTypeUid, byteSeq_tHolder nominalObjUidObjectValueUHolder, byteSeq_tHolder nominalObjUidNodeValueUHolder) throws ICCTException
    {
        _invoke("findOrCreatePathRootFromEndItem", endItemUid, viewTypeUid, nominalObjUidObjectValueUHolder, nominalObjUidNodeValueUHolder);
    }

}
