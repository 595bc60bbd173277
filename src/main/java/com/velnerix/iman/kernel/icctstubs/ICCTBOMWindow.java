/*
 * Forwards window-level operations to a remote server. Each method passes _invoke, inherited from
 * ICCT, an operation-name literal equal to its own name and then its parameters in declared order.
 * Nearly every call addresses a window by a raw byte[] uid. create instead takes a wrapped rule
 * value, and createFromSnapshot takes a workspace component uid. Because every method returns
 * void, new uids, type names and flags come back only through the Holder arguments, and any
 * ICCTException from _invoke propagates uncaught.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOMWindow: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOMWindow extends ICCT
{
    /**
     * The call fills the new window's uid and type name, and these are what the other methods take
     * as bomWindowUid.
     */
    public void create(uidValue_u ruleValue, byteSeq_tHolder newComponentUid, byteSeq_tHolder newComponentTypeName) throws ICCTException
    {
        _invoke("create", ruleValue, newComponentUid, newComponentTypeName);
    }

    public void createFromSnapshot(byte[] workspaceComponentUid, byteSeq_tHolder newComponentUid, byteSeq_tHolder newComponentTypeName) throws ICCTException
    {
        _invoke("createFromSnapshot", workspaceComponentUid, newComponentUid, newComponentTypeName);
    }

    /**
     * The parameter is named bopWindowUid but is sent as the sole argument like any window uid.
     */
    public void close(byte[] bopWindowUid) throws ICCTException
    {
        _invoke("close", bopWindowUid);
    }

    public void isModified(byte[] bomWindowUid, BooleanHolder isModifiedBooleanHolder) throws ICCTException
    {
        _invoke("isModified", bomWindowUid, isModifiedBooleanHolder);
    }

    /**
     * Sends five wrapped uids in order (item, revision, abs occ, unit no, new bvr), and the new
     * top line's uid and type come back.
     */
    public void setWindowTopLine(byte[] bomWindowUid, uidValue_u itemUidValue, uidValue_u itemRevisionUidValue, uidValue_u absOccUidValue, uidValue_u unitNoUidValue, uidValue_u newBvrUiValue, byteSeq_tHolder topLineUidHolder, byteSeq_tHolder topLineTypeHolder) throws ICCTException
    {
        _invoke("setWindowTopLine", bomWindowUid, itemUidValue, itemRevisionUidValue, absOccUidValue, unitNoUidValue, newBvrUiValue, topLineUidHolder, topLineTypeHolder);
    }

    /**
     * The unattachedLines and allConfiguredLines flags precede the wrapped uidValue; matching
     * lines return as parallel uid and type sequences.
     */
    public void findConfigedBOMLinesForAbsOccOrAPN(byte[] bomWindowUid, byte[] absOcc, boolean unattachedLines, boolean allConfiguredLines, uidValue_u uidValue, uidSeq_tHolder configedBomLinesUidsHolder, uidSeq_tHolder configedBomLinesTypeHolder) throws ICCTException
    {
        _invoke("findConfigedBOMLinesForAbsOccOrAPN", bomWindowUid, absOcc, unattachedLines, allConfiguredLines, uidValue, configedBomLinesUidsHolder, configedBomLinesTypeHolder);
    }

    /**
     * Differs from the APN variant in taking absOcc as a string value and in having no
     * allConfiguredLines flag.
     */
    public void findConfigedBOMLinesForAbsOccID(byte[] bomWindowUid, stringValue_u absOcc, boolean unattachedLines, uidValue_u uidValue, uidSeq_tHolder configedBomLinesUidsHolder, uidSeq_tHolder configedBomLinesTypeHolder) throws ICCTException
    {
        _invoke("findConfigedBOMLinesForAbsOccID", bomWindowUid, absOcc, unattachedLines, uidValue, configedBomLinesUidsHolder, configedBomLinesTypeHolder);
    }

    public void askVariantRule(byte[] bomWindowUid, byteSeq_tHolder newComponentUid, byteSeq_tHolder newComponentTypeName) throws ICCTException
    {
        _invoke("askVariantRule", bomWindowUid, newComponentUid, newComponentTypeName);
    }

    /**
     * Same parameter shape as askBvr: one window uid in, a uid holder and a type holder out.
     */
    public void askECObject(byte[] bomWindowUid, byteSeq_tHolder bomViewRevisionUidHolder, byteSeq_tHolder bomViewRevisionTypeHolder) throws ICCTException
    {
        _invoke("askECObject", bomWindowUid, bomViewRevisionUidHolder, bomViewRevisionTypeHolder);
    }

    public void askBvr(byte[] bomWindowUid, byteSeq_tHolder bomViewRevisionUidHolder, byteSeq_tHolder bomViewRevisionTypeHolder) throws ICCTException
    {
        _invoke("askBvr", bomWindowUid, bomViewRevisionUidHolder, bomViewRevisionTypeHolder);
    }

    /**
     * The bounding box comes back as a double value sequence.
     */
    public void getAssemblySpatialExtents(byte[] bomWindowUid, doubleValueSeq_tHolder volumeBoundingBox) throws ICCTException
    {
        _invoke("getAssemblySpatialExtents", bomWindowUid, volumeBoundingBox);
    }

    /**
     * setECFlag writes this flag with a plain boolean, while askECFlag reads it through a
     * BooleanHolder.
     */
    public void askECFlag(byte[] bomWindowUid, BooleanHolder ecFlagHolder) throws ICCTException
    {
        _invoke("askECFlag", bomWindowUid, ecFlagHolder);
    }

    /**
     * Like setConfigurationContext and setECObject, this takes the window uid plus one raw object
     * uid and returns nothing.
     */
    public void setRevisionRule(byte[] bomWindowUid, byte[] revisionRuleUid) throws ICCTException
    {
        _invoke("setRevisionRule", bomWindowUid, revisionRuleUid);
    }

    public void setConfigurationContext(byte[] bomWindowUid, byte[] configCtxUid) throws ICCTException
    {
        _invoke("setConfigurationContext", bomWindowUid, configCtxUid);
    }

    public void setECObject(byte[] bomWindowUid, byte[] ecObjectUid) throws ICCTException
    {
        _invoke("setECObject", bomWindowUid, ecObjectUid);
    }

    public void setECFlag(byte[] bomWindowUid, boolean ecFlag) throws ICCTException
    {
        _invoke("setECFlag", bomWindowUid, ecFlag);
    }

    /**
     * showVariants and hideVariants take only the window uid.
     */
    public void showVariants(byte[] bomWindowUid) throws ICCTException
    {
        _invoke("showVariants", bomWindowUid);
    }

    public void hideVariants(byte[] bomWindowUid) throws ICCTException
    {
        _invoke("hideVariants", bomWindowUid);
    }

    /**
     * Name and description are wrapped strings, and no holder is returned.
     */
    public void createSnapshot(byte[] bomWindowUid, stringValue_u nameUiValue, stringValue_u descriptionUiValue) throws ICCTException
    {
        _invoke("createSnapshot", bomWindowUid, nameUiValue, descriptionUiValue);
    }

    public void newIrfWhereConfigured(byte[] bomWindowUid, byte[] itemRevisionUid) throws ICCTException
    {
        _invoke("newIrfWhereConfigured", bomWindowUid, itemRevisionUid);
    }

    public void newIrfWhereConfiguredNotPse(byte[] bomWindowUid, byte[] itemRevisionUid) throws ICCTException
    {
        _invoke("newIrfWhereConfiguredNotPse", bomWindowUid, itemRevisionUid);
    }

    /**
     * The shows* methods read a setting through a BooleanHolder, while the show* methods write it
     * with a plain boolean.
     */
    public void showsUnconfiguredOccs(byte[] bomWindowUid, BooleanHolder showsUnconfiguredAltRepHolder) throws ICCTException
    {
        _invoke("showsUnconfiguredOccs", bomWindowUid, showsUnconfiguredAltRepHolder);
    }

    public void showUnconfiguredOccs(byte[] bomWindowUid, boolean value) throws ICCTException
    {
        _invoke("showUnconfiguredOccs", bomWindowUid, value);
    }

    public void showsGCSCPs(byte[] bomWindowUid, BooleanHolder showsGCSCPsHolder) throws ICCTException
    {
        _invoke("showsGCSCPs", bomWindowUid, showsGCSCPsHolder);
    }

    public void showGCSCPs(byte[] bomWindowUid, boolean value) throws ICCTException
    {
        _invoke("showGCSCPs", bomWindowUid, value);
    }

    public void showSuppressedOccs(byte[] bomWindowUid, boolean value) throws ICCTException
    {
        _invoke("showSuppressedOccs", bomWindowUid, value);
    }

    /**
     * which is sent as a short.
     */
    public void clearSpecialLines(byte[] bomWindowUid, short which) throws ICCTException
    {
        _invoke("clearSpecialLines", bomWindowUid, which);
    }

    public void showUnconfiguredChanges(byte[] bomWindowUid, boolean value) throws ICCTException
    {
        _invoke("showUnconfiguredChanges", bomWindowUid, value);
    }

    /**
     * revId is raw bytes and four wrapped strings follow it; three holders return, with
     * imdFileName typed as stringValue_uHolder.
     */
    public void createBaseline(byte[] bomWindowUid, byte[] revId, stringValue_u nameStringValue, stringValue_u descriptionStringValue, stringValue_u commentsStringValue, stringValue_u uomStringValue, byteSeq_tHolder newComponentUid, byteSeq_tHolder newComponentTypeName, stringValue_uHolder imdFileName) throws ICCTException
    {
        _invoke("createBaseline", bomWindowUid, revId, nameStringValue, descriptionStringValue, commentsStringValue, uomStringValue, newComponentUid, newComponentTypeName, imdFileName);
    }

    public void mapBOMLine(byte[] bomWindowUid, byte[] sourceBOMLineUid, byteSeq_tHolder newComponentUid, byteSeq_tHolder newComponentTypeName) throws ICCTException
    {
        _invoke("mapBOMLine", bomWindowUid, sourceBOMLineUid, newComponentUid, newComponentTypeName);
    }

    /**
     * Here imdFileName comes back through a byteSeq_tHolder, not the stringValue_uHolder that
     * createBaseline uses.
     */
    public void mockCreateBaseline(byte[] bomWindowUid, stringValue_u nameStringValue, byteSeq_tHolder imdFileName) throws ICCTException
    {
        _invoke("mockCreateBaseline", bomWindowUid, nameStringValue, imdFileName);
    }

    public void getGenericComponents(byte[] bomWindowUid, uidSeq_tHolder genericBomLinesUids) throws ICCTException
    {
        _invoke("getGenericComponents", bomWindowUid, genericBomLinesUids);
    }

    public void askActiveArrangement(byte[] bomWindowUid, byteSeq_tHolder arrangementUid, byteSeq_tHolder arrangementType) throws ICCTException
    {
        _invoke("askActiveArrangement", bomWindowUid, arrangementUid, arrangementType);
    }

    public void setActiveArrangement(byte[] bomWindowUid, byte[] arrangementUid) throws ICCTException
    {
        _invoke("setActiveArrangement", bomWindowUid, arrangementUid);
    }

    /**
     * component is a wrapped input, and the line and its context come back in two uidValue_u
     * holders.
     */
    public void getBOMLineFromAppearancePathNode(byte[] mWindowUid, byte[] apnUid, uidValue_u component, uidValue_uHolder outputComponent, uidValue_uHolder outputContext) throws ICCTException
    {
        _invoke("getBOMLineFromAppearancePathNode", mWindowUid, apnUid, component, outputComponent, outputContext);
    }

    public void updateForImportedItems(byte[] bomWindowUid, byte[][] itemsToUpdate) throws ICCTException
    {
        _invoke("updateForImportedItems", bomWindowUid, itemsToUpdate);
    }

    public void showOrHideOccTypeFilters(byte[] bomWindowUid, boolean apply) throws ICCTException
    {
        _invoke("showOrHideOccTypeFilters", bomWindowUid, apply);
    }

    /**
     * The filters go out as a byte[][], and getOccTypeFilters returns them as a string sequence.
     */
    public void setOccTypeFilters(byte[] bomWindowUid, byte[][] filterArr) throws ICCTException
    {
        _invoke("setOccTypeFilters", bomWindowUid, filterArr);
    }

    public void getOccTypeFilters(byte[] bomWindowUid, stringSeq_tHolder occSeqHolder) throws ICCTException
    {
        _invoke("getOccTypeFilters", bomWindowUid, occSeqHolder);
    }

    /**
     * The answer for the given line within the window arrives only in okToModify.
     */
    public void okToModifyInIC(byte[] bomWindowUid, byte[] bomLineUid, BooleanHolder okToModify) throws ICCTException
    {
        _invoke("okToModifyInIC", bomWindowUid, bomLineUid, okToModify);
    }

}
