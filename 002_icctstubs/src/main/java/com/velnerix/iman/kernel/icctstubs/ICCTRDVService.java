package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRDVService: each operation travels through ObjectReference._invoke.
 */
public class ICCTRDVService extends ObjectReference
{
    public void getQPLBuilds(IntHolder p0, stringSeq_tHolder p1) throws ICCTException
    {
        _invoke("getQPLBuilds", p0, p1);
    }

    public void getQPLSchema(stringValue_u p0, stringSeq_tHolder p1) throws ICCTException
    {
        _invoke("getQPLSchema", p0, p1);
    }

    public void executeQPLFilter(stringValue_u p0, stringValue_u p1, stringValue_u p2, int p3, stringSeqValue_u p4, int p5, stringSeqValue_u p6, int p7, stringSeqValue_u p8, int p9, stringSeqValue_u p10, int p11, stringSeqValue_u p12, int p13, stringSeqValue_u p14, IntHolder p15, stringSeq_tHolder p16) throws ICCTException
    {
        _invoke("executeQPLFilter", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16);
    }

    public void getExecuteQPLFilterCount(stringValue_u p0, stringValue_u p1, stringValue_u p2, int p3, stringSeqValue_u p4, int p5, stringSeqValue_u p6, int p7, stringSeqValue_u p8, int p9, stringSeqValue_u p10, int p11, stringSeqValue_u p12, int p13, stringSeqValue_u p14, IntHolder p15, stringSeq_tHolder p16) throws ICCTException
    {
        _invoke("getExecuteQPLFilterCount", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16);
    }

    public void getInstallationAssemblies(int p0, uidValue_u[] p1, IntHolder p2, rdvInstallationAssembliesDataSeq_tHolder p3) throws ICCTException
    {
        _invoke("getInstallationAssemblies", p0, p1, p2, p3);
    }

    public void addObjectToContext(byte[] p0, IntHolder p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("addObjectToContext", p0, p1, p2, p3);
    }

    public void getVariableVariantOptions(int p0, byte[][] p1, byte[] p2, IntHolder p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("getVariableVariantOptions", p0, p1, p2, p3, p4, p5);
    }

    public void getVariantRules(int p0, byte[][] p1, IntHolder p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getVariantRules", p0, p1, p2, p3, p4);
    }

    public void exportConfiguredUGAssembly(uidSeqValue_u p0, uidSeqValue_u p1, boolean p2, byte[] p3, stringSeq_tHolder p4) throws ICCTException
    {
        _invoke("exportConfiguredUGAssembly", p0, p1, p2, p3, p4);
    }

    public void createStructureContextObject(stringValue_u p0, stringValue_u p1, stringValue_u p2, uidValue_u p3, uidValue_u p4, uidValue_u p5, int p6, uidValue_u[] p7, int p8, uidValue_u[] p9, int p10, uidValue_u[] p11, uidValue_u p12, uidValue_u p13, uidValue_uHolder p14, uidValue_uHolder p15) throws ICCTException
    {
        _invoke("createStructureContextObject", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15);
    }

    public void interpretStructureContextObject(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2, uidValue_uHolder p3, uidValue_uHolder p4, uidValue_uHolder p5, uidValue_uHolder p6, IntHolder p7, uidValueSeq_tHolder p8, uidValueSeq_tHolder p9, IntHolder p10, uidValueSeq_tHolder p11, uidValueSeq_tHolder p12, IntHolder p13, uidValueSeq_tHolder p14, uidValueSeq_tHolder p15) throws ICCTException
    {
        _invoke("interpretStructureContextObject", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15);
    }

    public void updateStructureContextObject(byte[] p0, uidValue_u p1, uidValue_u p2, uidValue_u p3, int p4, uidValue_u[] p5, int p6, uidValue_u[] p7, int p8, uidValue_u[] p9, uidValue_u p10, uidValue_u p11) throws ICCTException
    {
        _invoke("updateStructureContextObject", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
    }

    public void evaluateStructureContextObject(byte[] p0, int p1, byte[] p2, IntHolder p3, uidValueSeq_tHolder p4, uidValueSeq_tHolder p5, IntHolder p6, uidValueSeq_tHolder p7, uidValueSeq_tHolder p8, IntHolder p9, uidValueSeq_tHolder p10, uidValueSeq_tHolder p11, IntHolder p12, uidValueSeq_tHolder p13, uidValueSeq_tHolder p14, IntHolder p15, uidValueSeq_tHolder p16, uidValueSeq_tHolder p17, IntHolder p18, uidValueSeq_tHolder p19, uidValueSeq_tHolder p20) throws ICCTException
    {
        _invoke("evaluateStructureContextObject", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20);
    }

    public void adoptBOMLines(int p0, byte[][] p1) throws ICCTException
    {
        _invoke("adoptBOMLines", p0, p1);
    }

    public void askProductItems(int p0, uidValue_u[] p1, IntHolder p2, rdvProductItemsDataSeq_tHolder p3) throws ICCTException
    {
        _invoke("askProductItems", p0, p1, p2, p3);
    }

    public void askCompositeProperties(byte[] p0, int p1, stringValue_u[] p2, IntHolder p3, stringValueSeq_tHolder p4) throws ICCTException
    {
        _invoke("askCompositeProperties", p0, p1, p2, p3, p4);
    }

    public void askCompositePropertyObjects(byte[] p0, int p1, stringValue_u[] p2, IntHolder p3, rdvCompositePropObjectInfoSeq_tHolder p4) throws ICCTException
    {
        _invoke("askCompositePropertyObjects", p0, p1, p2, p3, p4);
    }

    public void askVariantExprAsText(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askVariantExprAsText", p0, p1);
    }

    public void bomVariantExprAsText(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("bomVariantExprAsText", p0, p1);
    }

    public void askVariantExprXOChartData(int p0, uidValue_u[] p1, rdvVariantExprXOChartData_sHolder p2) throws ICCTException
    {
        _invoke("askVariantExprXOChartData", p0, p1, p2);
    }

    public void convertUIDToBomline(byte[] p0, stringSeqValue_u p1, int p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("convertUIDToBomline", p0, p1, p2, p3, p4);
    }

    public void getClearanceAnalysisResults(int p0, int p1, int p2, byte[][] p3, byte[][] p4, byte[] p5, stringSeq_tHolder p6, IntHolder p7, uidSeqValue_uHolder p8, uidSeqValue_uHolder p9, uidSeqValue_uHolder p10, uidSeqValue_uHolder p11, stringSeq_tHolder p12) throws ICCTException
    {
        _invoke("getClearanceAnalysisResults", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
    }

    public void getClearanceAnalysisStatus(stringValue_u p0, IntHolder p1, stringSeq_tHolder p2, IntHolder p3, stringSeq_tHolder p4, IntHolder p5, stringSeq_tHolder p6, stringSeq_tHolder p7) throws ICCTException
    {
        _invoke("getClearanceAnalysisStatus", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void addDesignToIA(byte[] p0, byte[] p1, uidSeqValue_u p2, byte[] p3, int p4, uidSeqValue_u p5, uidSeqValue_u p6, int p7, uidSeqValue_u p8, uidValueSeq_tHolder p9, uidValueSeq_tHolder p10) throws ICCTException
    {
        _invoke("addDesignToIA", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    public void addPartToProduct(byte[] p0, byte[] p1, int p2, uidSeqValue_u p3, byte[] p4, int p5, uidSeqValue_u p6, int p7, uidValue_uHolder p8, uidValue_uHolder p9) throws ICCTException
    {
        _invoke("addPartToProduct", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    public void removeDesignsFromIA(byte[] p0, int p1, uidValue_u[] p2) throws ICCTException
    {
        _invoke("removeDesignsFromIA", p0, p1, p2);
    }

    public void setNamedVariantExpressionsToBOMLines(int p0, uidValue_u[] p1, int p2, uidValue_u[] p3) throws ICCTException
    {
        _invoke("setNamedVariantExpressionsToBOMLines", p0, p1, p2, p3);
    }

    public void removeNamedVariantExpressionsFromBOMLines(int p0, uidValue_u[] p1, int p2, uidValue_u[] p3) throws ICCTException
    {
        _invoke("removeNamedVariantExpressionsFromBOMLines", p0, p1, p2, p3);
    }

    public void executeWorkpartsQuery(stringValue_u p0, IntHolder p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("executeWorkpartsQuery", p0, p1, p2, p3);
    }

    public void executeProcessesQuery(stringValue_u p0, IntHolder p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("executeProcessesQuery", p0, p1, p2, p3);
    }

    public void executeEngChangeQuery(stringValue_u p0, stringValue_u p1, IntHolder p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("executeEngChangeQuery", p0, p1, p2, p3, p4);
    }

    public void replaceDesignInProduct(uidValue_u p0, boolean p1, uidSeqValue_u p2, uidSeqValue_u p3, byte[] p4, uidSeqValue_u p5, uidSeqValue_u p6, int p7, uidSeqValue_u p8) throws ICCTException
    {
        _invoke("replaceDesignInProduct", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void replacePartInProduct(byte[] p0, byte[] p1, byte[] p2, uidSeqValue_u p3, boolean p4, boolean p5) throws ICCTException
    {
        _invoke("replacePartInProduct", p0, p1, p2, p3, p4, p5);
    }

    public void updateOccsWithVCInProduct(uidSeqValue_u p0, uidSeqValue_u p1, byte[] p2, uidSeqValue_u p3, uidSeqValue_u p4, int p5, uidSeqValue_u p6) throws ICCTException
    {
        _invoke("updateOccsWithVCInProduct", p0, p1, p2, p3, p4, p5, p6);
    }

    public void mapSearchResultsToBOMLines(byte[] p0, int p1, stringValue_u[] p2, IntHolder p3, uidValueSeq_tHolder p4, uidValueSeq_tHolder p5, IntHolder p6, uidValueSeq_tHolder p7, uidValueSeq_tHolder p8, IntHolder p9, uidValueSeq_tHolder p10, uidValueSeq_tHolder p11) throws ICCTException
    {
        _invoke("mapSearchResultsToBOMLines", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
    }

    public void setVariabilityForBOMLine(byte[] p0, int p1, stringValue_u[] p2, byte[] p3, IntHolder p4, uidValueSeq_tHolder p5, uidValueSeq_tHolder p6) throws ICCTException
    {
        _invoke("setVariabilityForBOMLine", p0, p1, p2, p3, p4, p5, p6);
    }

    public void setVariabilityForItemRev(byte[] p0, int p1, stringValue_u[] p2, int p3, uidValue_u[] p4, IntHolder p5, uidValueSeq_tHolder p6, uidValueSeq_tHolder p7) throws ICCTException
    {
        _invoke("setVariabilityForItemRev", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void removeVariabilityFromBOMLine(byte[] p0, int p1, stringValue_u[] p2, byte[] p3, IntHolder p4, uidValueSeq_tHolder p5, uidValueSeq_tHolder p6) throws ICCTException
    {
        _invoke("removeVariabilityFromBOMLine", p0, p1, p2, p3, p4, p5, p6);
    }

    public void removeVariabilityFromItemRev(byte[] p0, int p1, stringValue_u[] p2, byte[] p3, IntHolder p4, uidValueSeq_tHolder p5, uidValueSeq_tHolder p6) throws ICCTException
    {
        _invoke("removeVariabilityFromItemRev", p0, p1, p2, p3, p4, p5, p6);
    }

    public void getVariabilitiesFromBOMLine(byte[] p0, IntHolder p1, uidValueSeq_tHolder p2, uidValueSeq_tHolder p3, IntHolder p4, uidValueSeq_tHolder p5, uidValueSeq_tHolder p6) throws ICCTException
    {
        _invoke("getVariabilitiesFromBOMLine", p0, p1, p2, p3, p4, p5, p6);
    }

    public void addNamedVariantExpression(byte[] p0, stringValue_u p1, stringValue_u p2, byte[] p3, boolean p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("addNamedVariantExpression", p0, p1, p2, p3, p4, p5, p6);
    }

    public void getNamedVariantExpressions(byte[] p0, IntHolder p1, uidValueSeq_tHolder p2, uidValueSeq_tHolder p3) throws ICCTException
    {
        _invoke("getNamedVariantExpressions", p0, p1, p2, p3);
    }

    public void executeRDVTouchpointAlgorithm(byte[] p0, byte[] p1, boolean p2, boolean p3) throws ICCTException
    {
        _invoke("executeRDVTouchpointAlgorithm", p0, p1, p2, p3);
    }

    public void generatePrunedPlmxml(byte[] p0, byte[] p1, byte[] p2, uidValue_u p3, stringValue_u p4, stringValue_uHolder p5) throws ICCTException
    {
        _invoke("generatePrunedPlmxml", p0, p1, p2, p3, p4, p5);
    }

    public void generateVariantMap(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("generateVariantMap", p0, p1);
    }

    public void clearHashTable() throws ICCTException
    {
        _invoke("clearHashTable");
    }

    public void getGOIOptionData(IntHolder p0, rdvGOIOptionDataSeq_tHolder p1) throws ICCTException
    {
        _invoke("getGOIOptionData", p0, p1);
    }

    public void getVRuleVariantValues(byte[] p0, byte[] p1, IntHolder p2, stringValueSeq_tHolder p3) throws ICCTException
    {
        _invoke("getVRuleVariantValues", p0, p1, p2, p3);
    }

}
