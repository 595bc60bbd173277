package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOMLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOMLine extends ICCT
{
    public void add(byte[] p0, uidValue_u p1, uidValue_u p2, uidValue_u p3, boolean p4, stringValue_u p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("add", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void addline(byte[] p0, byte[] p1, boolean p2, stringValue_u p3, byteSeq_tHolder p4, byteSeq_tHolder p5, boolean p6) throws ICCTException
    {
        _invoke("addline", p0, p1, p2, p3, p4, p5, p6);
    }

    public void addGDE(byte[] p0, uidValue_u p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("addGDE", p0, p1, p2, p3, p4);
    }

    public void addGDELine(byte[] p0, uidValue_u p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4, boolean p5) throws ICCTException
    {
        _invoke("addGDELine", p0, p1, p2, p3, p4, p5);
    }

    public void addPredecessor(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("addPredecessor", p0, p1);
    }

    public void removePredecessor(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removePredecessor", p0, p1);
    }

    public void linkToAppearance(byte[] p0, byte[] p1, boolean p2) throws ICCTException
    {
        _invoke("linkToAppearance", p0, p1, p2);
    }

    public void removeAppearance(byte[] p0, byte[] p1, boolean p2) throws ICCTException
    {
        _invoke("removeAppearance", p0, p1, p2);
    }

    public void askLinkedAppearance(byte[] p0, boolean p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("askLinkedAppearance", p0, p1, p2);
    }

    public void askAppearanceLinks(byte[] p0, stringValue_u p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("askAppearanceLinks", p0, p1, p2);
    }

    public void generateXML(byte[] p0, byte[] p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("generateXML", p0, p1, p2);
    }

    public void getNewSequenceNumber(byte[] p0, uidValue_u p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("getNewSequenceNumber", p0, p1, p2);
    }

    public void pack(byte[] p0) throws ICCTException
    {
        _invoke("pack", p0);
    }

    public void unpack(byte[] p0) throws ICCTException
    {
        _invoke("unpack", p0);
    }

    public void isPacked(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isPacked", p0, p1);
    }

    public void setPrecision(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("setPrecision", p0, p1);
    }

    public void listAlternates(byte[] p0, uidSeq_tHolder p1) throws ICCTException
    {
        _invoke("listAlternates", p0, p1);
    }

    public void preferAlternate(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("preferAlternate", p0, p1);
    }

    public void isSubstitutable(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isSubstitutable", p0, p1);
    }

    public void substitute(byte[] p0, uidValue_u p1, uidValue_u p2, uidValue_u p3) throws ICCTException
    {
        _invoke("substitute", p0, p1, p2, p3);
    }

    public void cut(byte[] p0) throws ICCTException
    {
        _invoke("cut", p0);
    }

    public void setOccurrenceEffectivity(byte[] p0, uidValue_u p1) throws ICCTException
    {
        _invoke("setOccurrenceEffectivity", p0, p1);
    }

    public void askOccurrenceEffectivity(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askOccurrenceEffectivity", p0, p1, p2);
    }

    public void createAddIce(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("createAddIce", p0, p1, p2);
    }

    public void createRemoveIce(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("createRemoveIce", p0, p1, p2);
    }

    public void loadAncestors(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("loadAncestors", p0, p1);
    }

    public void bomCompare(byte[] p0, byte[] p1, short p2, short p3, BooleanHolder p4) throws ICCTException
    {
        _invoke("bomCompare", p0, p1, p2, p3, p4);
    }

    public void bomCompareModes(boolean p0, stringSeq_tHolder p1, stringSeq_tHolder p2) throws ICCTException
    {
        _invoke("bomCompareModes", p0, p1, p2);
    }

    public void bomCompareExecute(byte[] p0, byte[] p1, stringValue_u p2, short p3, BooleanHolder p4) throws ICCTException
    {
        _invoke("bomCompareExecute", p0, p1, p2, p3, p4);
    }

    public void bomCompareReport(byte[] p0, stringSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("bomCompareReport", p0, p1, p2);
    }

    public void getRemoteChildren(byte[] p0, uidSeq_tHolder p1) throws ICCTException
    {
        _invoke("getRemoteChildren", p0, p1);
    }

    public void askRemoteObjectPublicationRecords(byte[][] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("askRemoteObjectPublicationRecords", p0, p1, p2);
    }

    public void bomCompareListBomlines(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2, uidSeq_tHolder p3, uidSeq_tHolder p4) throws ICCTException
    {
        _invoke("bomCompareListBomlines", p0, p1, p2, p3, p4);
    }

    public void bomCompareClear(byte[] p0) throws ICCTException
    {
        _invoke("bomCompareClear", p0);
    }

    public void bomCompareSetStopLine(byte[] p0) throws ICCTException
    {
        _invoke("bomCompareSetStopLine", p0);
    }

    public void bomCompareSetStopLines(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("bomCompareSetStopLines", p0, p1);
    }

    public void bomCompareClearStopLine(byte[] p0) throws ICCTException
    {
        _invoke("bomCompareClearStopLine", p0);
    }

    public void bomCompareListDiffs(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2, longSeq_tHolder p3) throws ICCTException
    {
        _invoke("bomCompareListDiffs", p0, p1, p2, p3);
    }

    public void getIncrementalChanges(byte[] p0, uidValue_u p1, byte[] p2, uidSeq_tHolder p3, uidSeq_tHolder p4) throws ICCTException
    {
        _invoke("getIncrementalChanges", p0, p1, p2, p3, p4);
    }

    public void createVi(byte[] p0, boolean p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("createVi", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void configureInVi(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("configureInVi", p0, p1);
    }

    public void askCanSearchForViFromParent(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("askCanSearchForViFromParent", p0, p1);
    }

    public void mapViRequirementsFromParent(byte[] p0, byte[][] p1, byte[][] p2, int[] p3, int[] p4, byte[][] p5, byte[][] p6, uidSeqValue_uHolder p7, stringSeqValue_uHolder p8, longSeqValue_uHolder p9, longSeqValue_uHolder p10, stringSeqValue_uHolder p11, stringSeqValue_uHolder p12) throws ICCTException
    {
        _invoke("mapViRequirementsFromParent", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
    }

    public void addToConnection(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("addToConnection", p0, p1);
    }

    public void connectUsingGDELink(stringValue_u p0, stringValue_u p1, byte[][] p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("connectUsingGDELink", p0, p1, p2, p3, p4);
    }

    public void Connect(stringValue_u p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, byte[][] p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("Connect", p0, p1, p2, p3, p4, p5, p6);
    }

    public void removeFromConnection(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeFromConnection", p0, p1);
    }

    public void disconnect(byte[] p0) throws ICCTException
    {
        _invoke("disconnect", p0);
    }

    public void listConnectedPorts(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listConnectedPorts", p0, p1, p2);
    }

    public void assignAsChild(byte[] p0, byte[] p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("assignAsChild", p0, p1, p2, p3, p4);
    }

    public void removeImplementedBy(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeImplementedBy", p0, p1);
    }

    public void removeRealizedBy(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeRealizedBy", p0, p1);
    }

    public void setImplementedBy(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setImplementedBy", p0, p1);
    }

    public void setRealizedBy(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setRealizedBy", p0, p1);
    }

    public void getImplementedBy(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("getImplementedBy", p0, p1, p2);
    }

    public void getRealizedBy(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("getRealizedBy", p0, p1, p2);
    }

    public void setSignalLineValue(byte[] p0, double p1) throws ICCTException
    {
        _invoke("setSignalLineValue", p0, p1);
    }

    public void askSignalLineValue(byte[] p0, DoubleHolder p1) throws ICCTException
    {
        _invoke("askSignalLineValue", p0, p1);
    }

    public void setSignalPvariable(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setSignalPvariable", p0, p1);
    }

    public void unsetSignalPvariable(byte[] p0) throws ICCTException
    {
        _invoke("unsetSignalPvariable", p0);
    }

    public void askSignalPvariable(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askSignalPvariable", p0, p1, p2);
    }

    public void setAssociatedSystem(byte[] p0, byte[] p1, stringValue_u p2) throws ICCTException
    {
        _invoke("setAssociatedSystem", p0, p1, p2);
    }

    public void setAssociatedSystems(byte[] p0, byte[][] p1, stringValue_u p2) throws ICCTException
    {
        _invoke("setAssociatedSystems", p0, p1, p2);
    }

    public void unsetAssociatedSystems(byte[] p0, byte[][] p1, stringValue_u p2) throws ICCTException
    {
        _invoke("unsetAssociatedSystems", p0, p1, p2);
    }

    public void unsetAssociatedSystem(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("unsetAssociatedSystem", p0, p1);
    }

    public void askAssociatedSystems(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("askAssociatedSystems", p0, p1, p2);
    }

    public void askAssociatedSystemRole(byte[] p0, byte[] p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("askAssociatedSystemRole", p0, p1, p2);
    }

    public void askSourcesOfSignal(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("askSourcesOfSignal", p0, p1, p2);
    }

    public void askTargetsOfSignal(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("askTargetsOfSignal", p0, p1, p2);
    }

    public void askTransmittersOfSignal(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("askTransmittersOfSignal", p0, p1, p2);
    }

    public void askSourcesOfDevice(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("askSourcesOfDevice", p0, p1, p2);
    }

    public void askTargetsOfDevice(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("askTargetsOfDevice", p0, p1, p2);
    }

    public void askReceivedSignalsOfDevice(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("askReceivedSignalsOfDevice", p0, p1, p2);
    }

    public void askTransmittedSignalsOfDevice(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("askTransmittedSignalsOfDevice", p0, p1, p2);
    }

    public void setRedundantSignals(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("setRedundantSignals", p0, p1);
    }

    public void unsetRedundantSignals(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("unsetRedundantSignals", p0, p1);
    }

    public void askRedundantSignals(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("askRedundantSignals", p0, p1, p2);
    }

    public void substituteGDE(byte[] p0, uidValue_u p1) throws ICCTException
    {
        _invoke("substituteGDE", p0, p1);
    }

    public void askPropertyContext(byte[] p0, stringValue_u p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askPropertyContext", p0, p1, p2);
    }

    public void askPropertyArrangementContext(byte[] p0, stringValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("askPropertyArrangementContext", p0, p1, p2, p3);
    }

    public void deletePropertyContext(byte[] p0, stringValue_u p1, byte[] p2) throws ICCTException
    {
        _invoke("deletePropertyContext", p0, p1, p2);
    }

    public void changeToSubstitute(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("changeToSubstitute", p0, p1);
    }

    public void removeBOMLineIncrementalChanges(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeBOMLineIncrementalChanges", p0, p1);
    }

    public void removeAbsOccDataIncrementalChanges(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeAbsOccDataIncrementalChanges", p0, p1);
    }

    public void addRelatedAlternates(byte[][] p0, byte[][] p1) throws ICCTException
    {
        _invoke("addRelatedAlternates", p0, p1);
    }

    public void removeRelatedAlternates(byte[][] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeRelatedAlternates", p0, p1);
    }

    public void listRelatedAlternates(byte[][] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("listRelatedAlternates", p0, p1, p2, p3, p4);
    }

    public void getOptionals(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getOptionals", p0, p1, p2);
    }

    public void addOptional(byte[] p0, uidValue_u p1, uidValue_u p2, uidValue_u p3) throws ICCTException
    {
        _invoke("addOptional", p0, p1, p2, p3);
    }

    public void removeOptional(byte[] p0, uidValue_u p1, uidValue_u p2, uidValue_u p3) throws ICCTException
    {
        _invoke("removeOptional", p0, p1, p2, p3);
    }

    public void getPropertyAndContext(byte[] p0, byte[] p1, stringValue_uHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("getPropertyAndContext", p0, p1, p2, p3);
    }

    public void getPropertiesAndContexts(byte[] p0, byte[][] p1, stringValueSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("getPropertiesAndContexts", p0, p1, p2, p3);
    }

    public void askAppearancePathNode(byte[] p0, uidValue_u p1, uidValue_uHolder p2, uidValue_uHolder p3) throws ICCTException
    {
        _invoke("askAppearancePathNode", p0, p1, p2, p3);
    }

    public void getAllAbsOccData(byte[] p0, uidSeq_tHolder p1, uidValueSeq_tHolder p2, uidValueSeq_tHolder p3, stringValueSeq_tHolder p4, stringValueSeq_tHolder p5) throws ICCTException
    {
        _invoke("getAllAbsOccData", p0, p1, p2, p3, p4, p5);
    }

}
