package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPIEService: each operation travels through ObjectReference._invoke.
 */
public class ICCTPIEService extends ObjectReference
{
    public void getClosureRuleByName(byte[] p0, pieRulesInfo_sHolder p1) throws ICCTException
    {
        _invoke("getClosureRuleByName", p0, p1);
    }

    public void getFilterRuleByName(byte[] p0, pieRulesInfo_sHolder p1) throws ICCTException
    {
        _invoke("getFilterRuleByName", p0, p1);
    }

    public void getActionRuleByName(byte[] p0, pieActionInfo_sHolder p1) throws ICCTException
    {
        _invoke("getActionRuleByName", p0, p1);
    }

    public void getPropertySetByName(byte[] p0, pieRulesInfo_sHolder p1) throws ICCTException
    {
        _invoke("getPropertySetByName", p0, p1);
    }

    public void getClosureRuleByScope(int p0, pieRulesInfoSeq_tHolder p1) throws ICCTException
    {
        _invoke("getClosureRuleByScope", p0, p1);
    }

    public void getFilterRuleByScope(int p0, pieRulesInfoSeq_tHolder p1) throws ICCTException
    {
        _invoke("getFilterRuleByScope", p0, p1);
    }

    public void getActionRuleByScope(int p0, pieActionInfoSeq_tHolder p1) throws ICCTException
    {
        _invoke("getActionRuleByScope", p0, p1);
    }

    public void getPropertySetByScope(int p0, pieRulesInfoSeq_tHolder p1) throws ICCTException
    {
        _invoke("getPropertySetByScope", p0, p1);
    }

    public void addClosureRule(byte[] p0, stringValue_u p1, int p2, stringSeqValue_u p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("addClosureRule", p0, p1, p2, p3, p4);
    }

    public void addFilterRule(byte[] p0, stringValue_u p1, int p2, stringSeqValue_u p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("addFilterRule", p0, p1, p2, p3, p4);
    }

    public void addActionRule(byte[] p0, stringValue_u p1, int p2, int p3, byte[] p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("addActionRule", p0, p1, p2, p3, p4, p5);
    }

    public void addPropertySet(byte[] p0, stringValue_u p1, int p2, stringSeqValue_u p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("addPropertySet", p0, p1, p2, p3, p4);
    }

    public void modifyClosureRule(byte[] p0, stringValue_u p1, int p2, stringSeqValue_u p3) throws ICCTException
    {
        _invoke("modifyClosureRule", p0, p1, p2, p3);
    }

    public void modifyFilterRule(byte[] p0, stringValue_u p1, int p2, stringSeqValue_u p3) throws ICCTException
    {
        _invoke("modifyFilterRule", p0, p1, p2, p3);
    }

    public void modifyActionRule(byte[] p0, stringValue_u p1, int p2, int p3, byte[] p4) throws ICCTException
    {
        _invoke("modifyActionRule", p0, p1, p2, p3, p4);
    }

    public void modifyPropertySet(byte[] p0, stringValue_u p1, int p2, stringSeqValue_u p3) throws ICCTException
    {
        _invoke("modifyPropertySet", p0, p1, p2, p3);
    }

    public void removeClosureRule(byte[] p0) throws ICCTException
    {
        _invoke("removeClosureRule", p0);
    }

    public void removeFilterRule(byte[] p0) throws ICCTException
    {
        _invoke("removeFilterRule", p0);
    }

    public void removeActionRule(byte[] p0) throws ICCTException
    {
        _invoke("removeActionRule", p0);
    }

    public void removePropertySet(byte[] p0) throws ICCTException
    {
        _invoke("removePropertySet", p0);
    }

    public void createPIESession(stringValue_u p0, stringValue_u p1, stringValue_u p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createPIESession", p0, p1, p2, p3);
    }

    public void exportObjectsInSession(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("exportObjectsInSession", p0, p1);
    }

    public void importObjectsInSession(byte[] p0, boolean p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("importObjectsInSession", p0, p1, p2);
    }

    public void exportObjects(stringValue_u p0, stringValue_u p1, stringValue_u p2, byte[][] p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("exportObjects", p0, p1, p2, p3, p4);
    }

    public void exportObjectsToPLMXML(stringValue_u p0, byte[][] p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, byteSeq_tHolder p6, byteSeq_tHolder p7, stringValue_uHolder p8, BooleanHolder p9) throws ICCTException
    {
        _invoke("exportObjectsToPLMXML", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    public void isDone(String p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isDone", p0, p1);
    }

    public void exportObjectsToJT(stringValue_u p0, byte[][] p1, byte[][] p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, stringValue_u p6, byteSeq_tHolder p7, byteSeq_tHolder p8, stringValue_uHolder p9, BooleanHolder p10) throws ICCTException
    {
        _invoke("exportObjectsToJT", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    public void exportProductViewStructure(stringValue_u p0, uidValue_u p1, uidValue_u p2, uidValue_u p3, stringValue_u p4, stringValue_u p5, int p6, BooleanHolder p7) throws ICCTException
    {
        _invoke("exportProductViewStructure", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void exportObjectsInSessionToPLMXML(byte[] p0, byte[][] p1, stringValue_u p2, stringValue_u p3, byteSeq_tHolder p4, byteSeq_tHolder p5, stringValue_uHolder p6) throws ICCTException
    {
        _invoke("exportObjectsInSessionToPLMXML", p0, p1, p2, p3, p4, p5, p6);
    }

    public void importObjectsFromPLMXML(stringValue_u p0, byte[] p1, byte[] p2, byte[] p3, stringValue_u p4, BooleanHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("importObjectsFromPLMXML", p0, p1, p2, p3, p4, p5, p6);
    }

    public void importObjectsInSessionFromPLMXML(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("importObjectsInSessionFromPLMXML", p0, p1, p2, p3, p4, p5);
    }

    public void importObjects(stringValue_u p0, stringValue_u p1, stringValue_u p2, byteSeq_tHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("importObjects", p0, p1, p2, p3, p4);
    }

    public void getObjectDetailsForImport(byte[] p0, byte[] p1, byte[] p2, stringSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getObjectDetailsForImport", p0, p1, p2, p3);
    }

    public void importObjectsWithSpecifiedValues(byte[] p0, byte[] p1, byte[] p2, byte[][] p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("importObjectsWithSpecifiedValues", p0, p1, p2, p3, p4);
    }

    public void setPIESessionICContext(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setPIESessionICContext", p0, p1);
    }

    public void deletePIESession(byte[] p0) throws ICCTException
    {
        _invoke("deletePIESession", p0);
    }

    public void removeTransferMode(byte[] p0) throws ICCTException
    {
        _invoke("removeTransferMode", p0);
    }

    public void getPIESessionLogLines(byte[] p0, stringSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getPIESessionLogLines", p0, p1);
    }

    public void getTransferModeForContext(byte[] p0, pieTransferModeInfo_sHolder p1) throws ICCTException
    {
        _invoke("getTransferModeForContext", p0, p1);
    }

    public void extentTransferModes(pieTransferModeInfoSeq_tHolder p0) throws ICCTException
    {
        _invoke("extentTransferModes", p0);
    }

    public void createTransferMode(stringValue_u p0, stringValue_u p1, byte[] p2, byte[] p3, byte[] p4, byte[] p5, int p6, boolean p7, uidSeqValue_u p8, uidSeqValue_u p9, uidSeqValue_u p10, byteSeq_tHolder p11) throws ICCTException
    {
        _invoke("createTransferMode", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
    }

    public void setContextStringForTransferMode(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setContextStringForTransferMode", p0, p1);
    }

    public void setXSLTForTransferMode(byte[] p0, uidSeqValue_u p1) throws ICCTException
    {
        _invoke("setXSLTForTransferMode", p0, p1);
    }

    public void setTransferModeDirection(byte[] p0, int p1) throws ICCTException
    {
        _invoke("setTransferModeDirection", p0, p1);
    }

    public void setTransferModeIncrementalInfo(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("setTransferModeIncrementalInfo", p0, p1);
    }

    public void setTransferModeClosureRule(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setTransferModeClosureRule", p0, p1);
    }

    public void setTransferModeFilter(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setTransferModeFilter", p0, p1);
    }

    public void setTransferModePropertySet(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setTransferModePropertySet", p0, p1);
    }

    public void setTransferModeConfigObjs(byte[] p0, uidSeqValue_u p1) throws ICCTException
    {
        _invoke("setTransferModeConfigObjs", p0, p1);
    }

    public void setTransferModeActionLists(byte[] p0, uidSeqValue_u p1) throws ICCTException
    {
        _invoke("setTransferModeActionLists", p0, p1);
    }

    public void addPIESessionInfo(byte[] p0, stringSeqValue_u p1, stringValue_u[] p2) throws ICCTException
    {
        _invoke("addPIESessionInfo", p0, p1, p2);
    }

    public void getPIESessionErrors(byte[] p0, uidSeqValue_uHolder p1, longSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getPIESessionErrors", p0, p1, p2);
    }

    public void askPIESessionInfo(byte[] p0, stringSeqValue_uHolder p1, stringValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("askPIESessionInfo", p0, p1, p2);
    }

    public void getActionHandleNames(stringValueSeq_tHolder p0) throws ICCTException
    {
        _invoke("getActionHandleNames", p0);
    }

    public void getFilterHandlerNames(stringValueSeq_tHolder p0) throws ICCTException
    {
        _invoke("getFilterHandlerNames", p0);
    }

    public void getPersistentObjects(byte[][] p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getPersistentObjects", p0, p1);
    }

    public void getAttributesValues(byte[] p0, IntHolder p1, stringValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("getAttributesValues", p0, p1, p2);
    }

}
