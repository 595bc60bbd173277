package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOMWindow: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOMWindow extends ICCT
{
    public void create(uidValue_u p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void createFromSnapshot(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("createFromSnapshot", p0, p1, p2);
    }

    public void close(byte[] p0) throws ICCTException
    {
        _invoke("close", p0);
    }

    public void isModified(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isModified", p0, p1);
    }

    public void setWindowTopLine(byte[] p0, uidValue_u p1, uidValue_u p2, uidValue_u p3, uidValue_u p4, uidValue_u p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("setWindowTopLine", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void findConfigedBOMLinesForAbsOccOrAPN(byte[] p0, byte[] p1, boolean p2, boolean p3, uidValue_u p4, uidSeq_tHolder p5, uidSeq_tHolder p6) throws ICCTException
    {
        _invoke("findConfigedBOMLinesForAbsOccOrAPN", p0, p1, p2, p3, p4, p5, p6);
    }

    public void findConfigedBOMLinesForAbsOccID(byte[] p0, stringValue_u p1, boolean p2, uidValue_u p3, uidSeq_tHolder p4, uidSeq_tHolder p5) throws ICCTException
    {
        _invoke("findConfigedBOMLinesForAbsOccID", p0, p1, p2, p3, p4, p5);
    }

    public void askVariantRule(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askVariantRule", p0, p1, p2);
    }

    public void askECObject(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askECObject", p0, p1, p2);
    }

    public void askBvr(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askBvr", p0, p1, p2);
    }

    public void getAssemblySpatialExtents(byte[] p0, doubleValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("getAssemblySpatialExtents", p0, p1);
    }

    public void askECFlag(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("askECFlag", p0, p1);
    }

    public void setRevisionRule(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setRevisionRule", p0, p1);
    }

    public void setConfigurationContext(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setConfigurationContext", p0, p1);
    }

    public void setECObject(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setECObject", p0, p1);
    }

    public void setECFlag(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("setECFlag", p0, p1);
    }

    public void showVariants(byte[] p0) throws ICCTException
    {
        _invoke("showVariants", p0);
    }

    public void hideVariants(byte[] p0) throws ICCTException
    {
        _invoke("hideVariants", p0);
    }

    public void createSnapshot(byte[] p0, stringValue_u p1, stringValue_u p2) throws ICCTException
    {
        _invoke("createSnapshot", p0, p1, p2);
    }

    public void newIrfWhereConfigured(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("newIrfWhereConfigured", p0, p1);
    }

    public void newIrfWhereConfiguredNotPse(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("newIrfWhereConfiguredNotPse", p0, p1);
    }

    public void showsUnconfiguredOccs(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("showsUnconfiguredOccs", p0, p1);
    }

    public void showUnconfiguredOccs(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("showUnconfiguredOccs", p0, p1);
    }

    public void showsGCSCPs(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("showsGCSCPs", p0, p1);
    }

    public void showGCSCPs(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("showGCSCPs", p0, p1);
    }

    public void showSuppressedOccs(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("showSuppressedOccs", p0, p1);
    }

    public void clearSpecialLines(byte[] p0, short p1) throws ICCTException
    {
        _invoke("clearSpecialLines", p0, p1);
    }

    public void showUnconfiguredChanges(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("showUnconfiguredChanges", p0, p1);
    }

    public void createBaseline(byte[] p0, byte[] p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, byteSeq_tHolder p6, byteSeq_tHolder p7, stringValue_uHolder p8) throws ICCTException
    {
        _invoke("createBaseline", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void mapBOMLine(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("mapBOMLine", p0, p1, p2, p3);
    }

    public void mockCreateBaseline(byte[] p0, stringValue_u p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("mockCreateBaseline", p0, p1, p2);
    }

    public void getGenericComponents(byte[] p0, uidSeq_tHolder p1) throws ICCTException
    {
        _invoke("getGenericComponents", p0, p1);
    }

    public void askActiveArrangement(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askActiveArrangement", p0, p1, p2);
    }

    public void setActiveArrangement(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setActiveArrangement", p0, p1);
    }

    public void getBOMLineFromAppearancePathNode(byte[] p0, byte[] p1, uidValue_u p2, uidValue_uHolder p3, uidValue_uHolder p4) throws ICCTException
    {
        _invoke("getBOMLineFromAppearancePathNode", p0, p1, p2, p3, p4);
    }

    public void updateForImportedItems(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("updateForImportedItems", p0, p1);
    }

    public void showOrHideOccTypeFilters(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("showOrHideOccTypeFilters", p0, p1);
    }

    public void setOccTypeFilters(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("setOccTypeFilters", p0, p1);
    }

    public void getOccTypeFilters(byte[] p0, stringSeq_tHolder p1) throws ICCTException
    {
        _invoke("getOccTypeFilters", p0, p1);
    }

    public void okToModifyInIC(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("okToModifyInIC", p0, p1, p2);
    }

}
