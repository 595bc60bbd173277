/*
 * Effectivities are created on a release status, and their range, end item and protection are then
 * read or changed. Most methods name the target by a release-status uid followed by an effectivity
 * uid, both raw byte arrays, passed in order to _invoke. Results return only through holders: byte
 * sequences for created entries and end items, stringValue_u holders for ranges, and int or
 * boolean holders for type and protection queries. The class keeps no state, so each call stands
 * alone.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEffectivity: each operation travels through ObjectReference._invoke.
 */
public class ICCTEffectivity extends ICCT
{
    /**
     * Here the end item comes wrapped in a uidValue_u, while the three createFrom variants below
     * take it as a plain byte array. Every create form returns primary attributes and properties
     * in two byte-sequence holders.
     */
    public void create(byte[] releaseStatusUid, uidValue_u endITemUidValue, byteSeq_tHolder primaryAttributesHolder, byteSeq_tHolder propertiesHolder) throws ICCTException
    {
        _invoke("create", releaseStatusUid, endITemUidValue, primaryAttributesHolder, propertiesHolder);
    }

    /**
     * createFromText, createFromDateText and createFromUnitText share one signature and differ
     * only in the operation name sent. Calling the wrong one compiles and reaches a different
     * server operation.
     */
    public void createFromText(byte[] releaseStatusUid, byte[] endItemUid, stringValue_u stringValue, byteSeq_tHolder priAttsHolder, byteSeq_tHolder propsHolder) throws ICCTException
    {
        _invoke("createFromText", releaseStatusUid, endItemUid, stringValue, priAttsHolder, propsHolder);
    }

    public void createFromDateText(byte[] releaseStatusUid, byte[] endItemUid, stringValue_u stringValue, byteSeq_tHolder priAttsHolder, byteSeq_tHolder propsHolder) throws ICCTException
    {
        _invoke("createFromDateText", releaseStatusUid, endItemUid, stringValue, priAttsHolder, propsHolder);
    }

    public void createFromUnitText(byte[] releaseStatusUid, byte[] endItemUid, stringValue_u stringValue, byteSeq_tHolder priAttsHolder, byteSeq_tHolder propsHolder) throws ICCTException
    {
        _invoke("createFromUnitText", releaseStatusUid, endItemUid, stringValue, priAttsHolder, propsHolder);
    }

    /**
     * removeFromReleaseStatus names one effectivity, whereas clearAllFromReleaseStatus takes only
     * the release status.
     */
    public void removeFromReleaseStatus(byte[] releaseStatusUid, byte[] effectivityUid) throws ICCTException
    {
        _invoke("removeFromReleaseStatus", releaseStatusUid, effectivityUid);
    }

    public void clearAllFromReleaseStatus(byte[] releaseStatusUid) throws ICCTException
    {
        _invoke("clearAllFromReleaseStatus", releaseStatusUid);
    }

    /**
     * The range type comes back as a bare int in rangeTypeHolder, and this class defines no
     * constants for its values.
     */
    public void askRangeType(byte[] releaseStatusUid, byte[] effectivityUid, IntHolder rangeTypeHolder) throws ICCTException
    {
        _invoke("askRangeType", releaseStatusUid, effectivityUid, rangeTypeHolder);
    }

    /**
     * Each range kind has its own setter and reader (setRange with askRange, setDateRange with
     * askDateRange, setUnitRange with askUnitRange). The pairs use different operation names, so
     * mixing kinds reaches a different server operation.
     */
    public void setRange(byte[] releaseStatusUid, byte[] effectivityUid, stringValue_u range) throws ICCTException
    {
        _invoke("setRange", releaseStatusUid, effectivityUid, range);
    }

    public void setDateRange(byte[] releaseStatusUid, byte[] effectivityUid, stringValue_u dateRange) throws ICCTException
    {
        _invoke("setDateRange", releaseStatusUid, effectivityUid, dateRange);
    }

    public void setUnitRange(byte[] releaseStatusUid, byte[] effectivityUid, stringValue_u unitRange) throws ICCTException
    {
        _invoke("setUnitRange", releaseStatusUid, effectivityUid, unitRange);
    }

    public void askRange(byte[] releaseStatusUid, byte[] effectivityUid, stringValue_uHolder rangeHolder) throws ICCTException
    {
        _invoke("askRange", releaseStatusUid, effectivityUid, rangeHolder);
    }

    public void askUnitRange(byte[] releaseStatusUid, byte[] effectivityUid, stringValue_uHolder rangeHolder) throws ICCTException
    {
        _invoke("askUnitRange", releaseStatusUid, effectivityUid, rangeHolder);
    }

    public void askDateRange(byte[] releaseStatusUid, byte[] effectivityUid, stringValue_uHolder rangeHolder) throws ICCTException
    {
        _invoke("askDateRange", releaseStatusUid, effectivityUid, rangeHolder);
    }

    public void setEndItem(byte[] releaseStatusUid, byte[] effectivityUid, byte[] endItemUid) throws ICCTException
    {
        _invoke("setEndItem", releaseStatusUid, effectivityUid, endItemUid);
    }

    /**
     * setEndItem takes the end item as a byte array, but askEndItem returns it as primary
     * attributes and properties in two holders rather than as a uid.
     */
    public void askEndItem(byte[] releaseStatusUid, byte[] effectivityUid, byteSeq_tHolder endItemPriAttrsHolder, byteSeq_tHolder endItemPropsHolder) throws ICCTException
    {
        _invoke("askEndItem", releaseStatusUid, effectivityUid, endItemPriAttrsHolder, endItemPropsHolder);
    }

    /**
     * The client stores no protection flag, so isProtected always makes its own invocation rather
     * than reading a cached value.
     */
    public void setProtection(byte[] releaseStatusUid, byte[] effectivityUid, boolean doProtect) throws ICCTException
    {
        _invoke("setProtection", releaseStatusUid, effectivityUid, doProtect);
    }

    public void isProtected(byte[] releaseStatusUid, byte[] effectivityUid, BooleanHolder isProtectedHolder) throws ICCTException
    {
        _invoke("isProtected", releaseStatusUid, effectivityUid, isProtectedHolder);
    }

}
