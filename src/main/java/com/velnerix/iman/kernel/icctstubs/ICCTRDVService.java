/*
 * Client stub for a large set of server operations. Every method passes a fixed operation name and
 * its arguments, in declared order, to _invoke inherited from ObjectReference, and returns void.
 * Inputs always come first and holders last, so outputs arrive only through holders. Many
 * operations take an explicit int count beside the array or sequence it goes with; the stub
 * forwards both as given and never compares them. The class declares no fields and enforces no
 * order between calls.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRDVService: each operation travels through ObjectReference._invoke.
 */
public class ICCTRDVService extends ObjectReference
{
    /**
     * Takes no inputs; both arguments are holders.
     */
    public void getQPLBuilds(IntHolder resultCountHolder, stringSeq_tHolder qplHolder) throws ICCTException
    {
        _invoke("getQPLBuilds", resultCountHolder, qplHolder);
    }

    /**
     * stringValue is the only input, and stringSeqHolder is the only output.
     */
    public void getQPLSchema(stringValue_u stringValue, stringSeq_tHolder stringSeqHolder) throws ICCTException
    {
        _invoke("getQPLSchema", stringValue, stringSeqHolder);
    }

    /**
     * Each of the six int arguments sits directly before one stringSeqValue_u: count before
     * unbounds, number before attributes, and so on up to fifthNumber before executeNames. They
     * are forwarded as given, with no check against the sequences.
     */
    public void executeQPLFilter(stringValue_u objspath, stringValue_u appID, stringValue_u objscope, int count, stringSeqValue_u unbounds, int number, stringSeqValue_u attributes, int secondNumber, stringSeqValue_u relOps, int thirdNumber, stringSeqValue_u values, int fourthNumber, stringSeqValue_u indices, int fifthNumber, stringSeqValue_u executeNames, IntHolder resultsCountHolder, stringSeq_tHolder stringSeqHolder) throws ICCTException
    {
        _invoke("executeQPLFilter", objspath, appID, objscope, count, unbounds, number, attributes, secondNumber, relOps, thirdNumber, values, fourthNumber, indices, fifthNumber, executeNames, resultsCountHolder, stringSeqHolder);
    }

    /**
     * Has the same parameter list and order as executeQPLFilter and fills the same two holders;
     * the two differ only in the operation name passed to _invoke.
     */
    public void getExecuteQPLFilterCount(stringValue_u objspath, stringValue_u appID, stringValue_u objscope, int count, stringSeqValue_u unbounds, int number, stringSeqValue_u attributes, int secondNumber, stringSeqValue_u relOps, int thirdNumber, stringSeqValue_u values, int fourthNumber, stringSeqValue_u indices, int fifthNumber, stringSeqValue_u executeNames, IntHolder resultsCountHolder, stringSeq_tHolder stringSeqHolder) throws ICCTException
    {
        _invoke("getExecuteQPLFilterCount", objspath, appID, objscope, count, unbounds, number, attributes, secondNumber, relOps, thirdNumber, values, fourthNumber, indices, fifthNumber, executeNames, resultsCountHolder, stringSeqHolder);
    }

    /**
     * count and uidValueUArray are forwarded separately; numDataHolder and the data sequence
     * holder receive the output.
     */
    public void getInstallationAssemblies(int count, uidValue_u[] uidValueUArray, IntHolder numDataHolder, rdvInstallationAssembliesDataSeq_tHolder rdvInstallationAssembliesDataSeqHolder) throws ICCTException
    {
        _invoke("getInstallationAssemblies", count, uidValueUArray, numDataHolder, rdvInstallationAssembliesDataSeqHolder);
    }

    /**
     * partProcessUID is the single input, followed by a count holder and two uidSeqValue_uHolder
     * outputs.
     */
    public void addObjectToContext(byte[] partProcessUID, IntHolder addedObjectsCountHolder, uidSeqValue_uHolder uStringObjectHolder, uidSeqValue_uHolder uStringObjectClassHolder) throws ICCTException
    {
        _invoke("addObjectToContext", partProcessUID, addedObjectsCountHolder, uStringObjectHolder, uStringObjectClassHolder);
    }

    /**
     * count goes with uids; thumbRuleUID is a single uid passed after them.
     */
    public void getVariableVariantOptions(int count, byte[][] uids, byte[] thumbRuleUID, IntHolder varObjCountHolder, uidSeqValue_uHolder uStringVarObjHolder, uidSeqValue_uHolder uStringVarObjClassHolder) throws ICCTException
    {
        _invoke("getVariableVariantOptions", count, uids, thumbRuleUID, varObjCountHolder, uStringVarObjHolder, uStringVarObjClassHolder);
    }

    /**
     * Takes the same leading count-and-uids pair as getVariableVariantOptions, but without
     * thumbRuleUID.
     */
    public void getVariantRules(int count, byte[][] uids, IntHolder thumbRuleObjCountHolder, uidSeqValue_uHolder uStringThumbRuleObjHolder, uidSeqValue_uHolder uStringThumbRuleObjClassHolder) throws ICCTException
    {
        _invoke("getVariantRules", count, uids, thumbRuleObjCountHolder, uStringThumbRuleObjHolder, uStringThumbRuleObjClassHolder);
    }

    /**
     * Two uid sequences, a boolean and newFileName go in; exportedFileNamesList is the only
     * holder.
     */
    public void exportConfiguredUGAssembly(uidSeqValue_u uidSeqValueUThumbnails, uidSeqValue_u uidSeqValueUThumbnailsSecondary, boolean saveInNXSession, byte[] newFileName, stringSeq_tHolder exportedFileNamesList) throws ICCTException
    {
        _invoke("exportConfiguredUGAssembly", uidSeqValueUThumbnails, uidSeqValueUThumbnailsSecondary, saveInNXSession, newFileName, exportedFileNamesList);
    }

    /**
     * Takes three count-and-array pairs (noOfWkPartUid with wkPart, noOfTrgAprGrpUid with
     * trgAprGrpUid, noOfBgMapAprGrpUid with bgMapAprGrpUid); wpTagHolder and wpTypeHolder receive
     * the outputs.
     */
    public void createStructureContextObject(stringValue_u contextName, stringValue_u prodType, stringValue_u appDesc, uidValue_u tdWkparttag, uidValue_u tdRvsnRule, uidValue_u tdVarRule, int noOfWkPartUid, uidValue_u[] wkPart, int noOfTrgAprGrpUid, uidValue_u[] trgAprGrpUid, int noOfBgMapAprGrpUid, uidValue_u[] bgMapAprGrpUid, uidValue_u tdTrgAprGrpCtxt, uidValue_u tdBgAprGrpCtxt, uidValue_uHolder wpTagHolder, uidValue_uHolder wpTypeHolder) throws ICCTException
    {
        _invoke("createStructureContextObject", contextName, prodType, appDesc, tdWkparttag, tdRvsnRule, tdVarRule, noOfWkPartUid, wkPart, noOfTrgAprGrpUid, trgAprGrpUid, noOfBgMapAprGrpUid, bgMapAprGrpUid, tdTrgAprGrpCtxt, tdBgAprGrpCtxt, wpTagHolder, wpTypeHolder);
    }

    /**
     * Returns through holders three uid-and-type pairs, then three groups of count, uid sequence
     * and type sequence, in the same order as the three array groups that
     * createStructureContextObject takes.
     */
    public void interpretStructureContextObject(byte[] contextUId, uidValue_uHolder revRuleHolder, uidValue_uHolder revRuleTypeHolder, uidValue_uHolder varRuleHolder, uidValue_uHolder varRuleTypeHolder, uidValue_uHolder prodItemRevHolder, uidValue_uHolder prodItemRevTypeHolder, IntHolder wkpartUidCountHolder, uidValueSeq_tHolder wkPartUidHolder, uidValueSeq_tHolder wkPartUidTypeHolder, IntHolder trgAprvGrpUidCountHolder, uidValueSeq_tHolder trgAprvGrpUidHolder, uidValueSeq_tHolder trgAprvGrpTypeHolder, IntHolder bgMapAprvGrpUidCountHolder, uidValueSeq_tHolder bgMapAprvGrpUidHolder, uidValueSeq_tHolder bgMapAprvGrpTypeHolder) throws ICCTException
    {
        _invoke("interpretStructureContextObject", contextUId, revRuleHolder, revRuleTypeHolder, varRuleHolder, varRuleTypeHolder, prodItemRevHolder, prodItemRevTypeHolder, wkpartUidCountHolder, wkPartUidHolder, wkPartUidTypeHolder, trgAprvGrpUidCountHolder, trgAprvGrpUidHolder, trgAprvGrpTypeHolder, bgMapAprvGrpUidCountHolder, bgMapAprvGrpUidHolder, bgMapAprvGrpTypeHolder);
    }

    /**
     * Takes contextUId in place of the contextName, prodType and appDesc inputs of
     * createStructureContextObject, then the same remaining inputs in the same order, and has no
     * holders.
     */
    public void updateStructureContextObject(byte[] contextUId, uidValue_u tdWkparttag, uidValue_u tdRvsnRule, uidValue_u tdVarRule, int noOfWkPartUid, uidValue_u[] wkPart, int noOfTrgAprGrpUid, uidValue_u[] trgAprGrpUid, int noOfBgMapAprGrpUid, uidValue_u[] bgMapAprGrpUid, uidValue_u tdTrgAprGrpCtxt, uidValue_u tdBgAprGrpCtxt) throws ICCTException
    {
        _invoke("updateStructureContextObject", contextUId, tdWkparttag, tdRvsnRule, tdVarRule, noOfWkPartUid, wkPart, noOfTrgAprGrpUid, trgAprGrpUid, noOfBgMapAprGrpUid, bgMapAprGrpUid, tdTrgAprGrpCtxt, tdBgAprGrpCtxt);
    }

    /**
     * After contextUId, eval and windowUid come six groups, each an IntHolder count followed by
     * two uidValueSeq_tHolder values, headed by stgCountHolder, stgUnconfgCountHolder,
     * stgUnConfgbleCountHolder, unstagedBOMLineCountHolder, unstagedUnConfgdBOMLineCountHolder and
     * unstdUnConfgbleBOMLineCountHolder. With 18 holders of only two types, swapping two of them
     * still compiles.
     */
    public void evaluateStructureContextObject(byte[] contextUId, int eval, byte[] windowUid, IntHolder stgCountHolder, uidValueSeq_tHolder stagedBOMLineUids, uidValueSeq_tHolder stagedBOMTypes, IntHolder stgUnconfgCountHolder, uidValueSeq_tHolder stgUnConfgdBOMLineUids, uidValueSeq_tHolder stgUnConfgdBOMTypes, IntHolder stgUnConfgbleCountHolder, uidValueSeq_tHolder stgUnConfgbleBOMLineUids, uidValueSeq_tHolder stgUnConfgbleBOMTypes, IntHolder unstagedBOMLineCountHolder, uidValueSeq_tHolder unstagedBOMLineUids, uidValueSeq_tHolder unstdBOMTypes, IntHolder unstagedUnConfgdBOMLineCountHolder, uidValueSeq_tHolder unstdUnConfgdBOMLineUids, uidValueSeq_tHolder unstdUnConfgdBOMTypes, IntHolder unstdUnConfgbleBOMLineCountHolder, uidValueSeq_tHolder unstagedUnConfgbleBOMLineUids, uidValueSeq_tHolder unstdUnConfgbleBOMTypes) throws ICCTException
    {
        _invoke("evaluateStructureContextObject", contextUId, eval, windowUid, stgCountHolder, stagedBOMLineUids, stagedBOMTypes, stgUnconfgCountHolder, stgUnConfgdBOMLineUids, stgUnConfgdBOMTypes, stgUnConfgbleCountHolder, stgUnConfgbleBOMLineUids, stgUnConfgbleBOMTypes, unstagedBOMLineCountHolder, unstagedBOMLineUids, unstdBOMTypes, unstagedUnConfgdBOMLineCountHolder, unstdUnConfgdBOMLineUids, unstdUnConfgdBOMTypes, unstdUnConfgbleBOMLineCountHolder, unstagedUnConfgbleBOMLineUids, unstdUnConfgbleBOMTypes);
    }

    /**
     * Has no holders; count and uids are forwarded as given.
     */
    public void adoptBOMLines(int count, byte[][] uids) throws ICCTException
    {
        _invoke("adoptBOMLines", count, uids);
    }

    /**
     * A count and array go in; a count holder and a data sequence holder come out.
     */
    public void askProductItems(int count, uidValue_u[] uidValueUArray, IntHolder noOfDataHolder, rdvProductItemsDataSeq_tHolder rdvProductItemsDataHolder) throws ICCTException
    {
        _invoke("askProductItems", count, uidValueUArray, noOfDataHolder, rdvProductItemsDataHolder);
    }

    /**
     * askCompositeProperties and askCompositePropertyObjects take identical inputs and differ in
     * the last holder: a stringValueSeq_tHolder here, an rdvCompositePropObjectInfoSeq_tHolder
     * there.
     */
    public void askCompositeProperties(byte[] componentUid, int count, stringValue_u[] stringValueUArray, IntHolder noOfPropertiesHolder, stringValueSeq_tHolder compositePropertyHolder) throws ICCTException
    {
        _invoke("askCompositeProperties", componentUid, count, stringValueUArray, noOfPropertiesHolder, compositePropertyHolder);
    }

    public void askCompositePropertyObjects(byte[] componentUid, int count, stringValue_u[] stringValueUArray, IntHolder noOfPropertiesHolder, rdvCompositePropObjectInfoSeq_tHolder infoSeqHolder) throws ICCTException
    {
        _invoke("askCompositePropertyObjects", componentUid, count, stringValueUArray, noOfPropertiesHolder, infoSeqHolder);
    }

    /**
     * askVariantExprAsText and bomVariantExprAsText have identical signatures and differ only in
     * the operation name.
     */
    public void askVariantExprAsText(byte[] componentUid, stringValue_uHolder stringHolder) throws ICCTException
    {
        _invoke("askVariantExprAsText", componentUid, stringHolder);
    }

    public void bomVariantExprAsText(byte[] componentUid, stringValue_uHolder stringHolder) throws ICCTException
    {
        _invoke("bomVariantExprAsText", componentUid, stringHolder);
    }

    /**
     * A single rdvVariantExprXOChartData_sHolder receives the result, with no separate count
     * holder.
     */
    public void askVariantExprXOChartData(int count, uidValue_u[] uidValueUArray, rdvVariantExprXOChartData_sHolder rdvVariantExprXOChartDataSHolder) throws ICCTException
    {
        _invoke("askVariantExprXOChartData", count, uidValueUArray, rdvVariantExprXOChartDataSHolder);
    }

    /**
     * count comes after strUID, a stringSeqValue_u, rather than before an array as in most other
     * methods here.
     */
    public void convertUIDToBomline(byte[] bomW, stringSeqValue_u strUID, int count, uidSeqValue_uHolder uStringListofUids, uidSeqValue_uHolder uStringListofClass) throws ICCTException
    {
        _invoke("convertUIDToBomline", bomW, strUID, count, uStringListofUids, uStringListofClass);
    }

    /**
     * noTarget and noBg are passed before clearanceState, apart from uidTargetArray and
     * uidbgArray; a stringSeq_tHolder opens and another closes the holder list.
     */
    public void getClearanceAnalysisResults(int noTarget, int noBg, int clearanceState, byte[][] uidTargetArray, byte[][] uidbgArray, byte[] bomW, stringSeq_tHolder messageHolder, IntHolder issueCountHolder, uidSeqValue_uHolder problemebomLines, uidSeqValue_uHolder problemeBOMLinesTypes, uidSeqValue_uHolder stagedBOMLines, uidSeqValue_uHolder stagedBOMLinesClass, stringSeq_tHolder issHolder) throws ICCTException
    {
        _invoke("getClearanceAnalysisResults", noTarget, noBg, clearanceState, uidTargetArray, uidbgArray, bomW, messageHolder, issueCountHolder, problemebomLines, problemeBOMLinesTypes, stagedBOMLines, stagedBOMLinesClass, issHolder);
    }

    /**
     * iPStr is the only input. The seven holders are three count holders, each followed by a
     * stringSeq_tHolder, and then oStrSeq.
     */
    public void getClearanceAnalysisStatus(stringValue_u iPStr, IntHolder dMGetIIACountHolder, stringSeq_tHolder inputTHolder, IntHolder targetCountHolder, stringSeq_tHolder targetTHolder, IntHolder issuesCountHolder, stringSeq_tHolder issuesTHolder, stringSeq_tHolder oStrSeq) throws ICCTException
    {
        _invoke("getClearanceAnalysisStatus", iPStr, dMGetIIACountHolder, inputTHolder, targetCountHolder, targetTHolder, issuesCountHolder, issuesTHolder, oStrSeq);
    }

    /**
     * Nine inputs, including the sequences oldExpUidVal and newExpUidVal, come before the two
     * output holders dGroupUID and dGroupType.
     */
    public void addDesignToIA(byte[] uid, byte[] newParentUid, uidSeqValue_u nParentDGroupUidVal, byte[] appearanceUid, int instanceCount, uidSeqValue_u oldExpUidVal, uidSeqValue_u newExpUidVal, int count, uidSeqValue_u dBomLinesVal, uidValueSeq_tHolder dGroupUID, uidValueSeq_tHolder dGroupType) throws ICCTException
    {
        _invoke("addDesignToIA", uid, newParentUid, nParentDGroupUidVal, appearanceUid, instanceCount, oldExpUidVal, newExpUidVal, count, dBomLinesVal, dGroupUID, dGroupType);
    }

    /**
     * noOfChilds precedes rdvChildUid and noOfNamedVariantExpressions precedes rdvNamedValuesUid,
     * while modelLinkCount stands alone before the two holders.
     */
    public void addPartToProduct(byte[] rdvParentUid, byte[] occUIDUid, int noOfChilds, uidSeqValue_u rdvChildUid, byte[] appeArrangeUid, int noOfNamedVariantExpressions, uidSeqValue_u rdvNamedValuesUid, int modelLinkCount, uidValue_uHolder dDesignOccuruidval, uidValue_uHolder dDesignOccuruidClass) throws ICCTException
    {
        _invoke("addPartToProduct", rdvParentUid, occUIDUid, noOfChilds, rdvChildUid, appeArrangeUid, noOfNamedVariantExpressions, rdvNamedValuesUid, modelLinkCount, dDesignOccuruidval, dDesignOccuruidClass);
    }

    /**
     * Has no holders; designCount is forwarded beside occUids with no length check.
     */
    public void removeDesignsFromIA(byte[] uid, int designCount, uidValue_u[] occUids) throws ICCTException
    {
        _invoke("removeDesignsFromIA", uid, designCount, occUids);
    }

    /**
     * setNamedVariantExpressionsToBOMLines and removeNamedVariantExpressionsFromBOMLines share one
     * signature of two count-and-array pairs; only the operation name tells them apart, and
     * neither has outputs.
     */
    public void setNamedVariantExpressionsToBOMLines(int bomLineCount, uidValue_u[] bomLinesUidValueUArray, int namedVariantExpressionCount, uidValue_u[] namedVariantExpressionsUidValueUArray) throws ICCTException
    {
        _invoke("setNamedVariantExpressionsToBOMLines", bomLineCount, bomLinesUidValueUArray, namedVariantExpressionCount, namedVariantExpressionsUidValueUArray);
    }

    public void removeNamedVariantExpressionsFromBOMLines(int bomLineCount, uidValue_u[] bomLinesUidValueUArray, int namedVariantExpressionCount, uidValue_u[] namedVariantExpressionsUidValueUArray) throws ICCTException
    {
        _invoke("removeNamedVariantExpressionsFromBOMLines", bomLineCount, bomLinesUidValueUArray, namedVariantExpressionCount, namedVariantExpressionsUidValueUArray);
    }

    /**
     * executeWorkpartsQuery and executeProcessesQuery have identical signatures;
     * executeEngChangeQuery adds queryReturnType after queryName.
     */
    public void executeWorkpartsQuery(stringValue_u queryName, IntHolder noOfUids, uidSeqValue_uHolder uIdHolder, uidSeqValue_uHolder classHolder) throws ICCTException
    {
        _invoke("executeWorkpartsQuery", queryName, noOfUids, uIdHolder, classHolder);
    }

    public void executeProcessesQuery(stringValue_u queryName, IntHolder noOfUids, uidSeqValue_uHolder uIdHolder, uidSeqValue_uHolder classHolder) throws ICCTException
    {
        _invoke("executeProcessesQuery", queryName, noOfUids, uIdHolder, classHolder);
    }

    public void executeEngChangeQuery(stringValue_u queryName, stringValue_u queryReturnType, IntHolder noOfUids, uidSeqValue_uHolder uIdHolder, uidSeqValue_uHolder classHolder) throws ICCTException
    {
        _invoke("executeEngChangeQuery", queryName, queryReturnType, noOfUids, uIdHolder, classHolder);
    }

    /**
     * Has no holders; isWhereUsed is the only boolean, and newoccCount comes just before
     * oldOccuUIDValue.
     */
    public void replaceDesignInProduct(uidValue_u rdvParentValue, boolean isWhereUsed, uidSeqValue_u replaceUIDValue, uidSeqValue_u newUIDValue, byte[] appeArrangeUid, uidSeqValue_u nvToReplaceUIDValue, uidSeqValue_u nvEsUIDValue, int newoccCount, uidSeqValue_u oldOccuUIDValue) throws ICCTException
    {
        _invoke("replaceDesignInProduct", rdvParentValue, isWhereUsed, replaceUIDValue, newUIDValue, appeArrangeUid, nvToReplaceUIDValue, nvEsUIDValue, newoccCount, oldOccuUIDValue);
    }

    /**
     * The booleans insAfter and updateSubAsem are adjacent and passed by position, so swapping
     * them compiles unnoticed.
     */
    public void replacePartInProduct(byte[] rdvParentUid, byte[] occUIDUid, byte[] appeArrangeUid, uidSeqValue_u nveTagsVal, boolean insAfter, boolean updateSubAsem) throws ICCTException
    {
        _invoke("replacePartInProduct", rdvParentUid, occUIDUid, appeArrangeUid, nveTagsVal, insAfter, updateSubAsem);
    }

    /**
     * Has no outputs; modOccuridCount comes just before modOccuridUIDValue.
     */
    public void updateOccsWithVCInProduct(uidSeqValue_u occuridUIDValue, uidSeqValue_u choiceuidUIDValue, byte[] appeArrangeUid, uidSeqValue_u oldexpUIDValue, uidSeqValue_u newexpUIDValue, int modOccuridCount, uidSeqValue_u modOccuridUIDValue) throws ICCTException
    {
        _invoke("updateOccsWithVCInProduct", occuridUIDValue, choiceuidUIDValue, appeArrangeUid, oldexpUIDValue, newexpUIDValue, modOccuridCount, modOccuridUIDValue);
    }

    /**
     * Three IntHolder counts follow the inputs, each followed by a uid holder and a class holder.
     */
    public void mapSearchResultsToBOMLines(byte[] bomWindowUid, int count, stringValue_u[] sstrcADRBOMLine, IntHolder getPrbmeBOMLineCountHolder, uidValueSeq_tHolder stagedBOMLines, uidValueSeq_tHolder stagedBOMLinesClass, IntHolder getTrgtConfgCountHolder, uidValueSeq_tHolder trgConfgBOMLines, uidValueSeq_tHolder trgConfgBOMLinesClass, IntHolder dMGetIssuesCountHolder, uidValueSeq_tHolder unstagedBOMLines, uidValueSeq_tHolder unstdBOMLinesClass) throws ICCTException
    {
        _invoke("mapSearchResultsToBOMLines", bomWindowUid, count, sstrcADRBOMLine, getPrbmeBOMLineCountHolder, stagedBOMLines, stagedBOMLinesClass, getTrgtConfgCountHolder, trgConfgBOMLines, trgConfgBOMLinesClass, dMGetIssuesCountHolder, unstagedBOMLines, unstdBOMLinesClass);
    }

    /**
     * setVariabilityForBOMLine and removeVariabilityFromBOMLine share one signature. The ItemRev
     * pair does not: setVariabilityForItemRev takes numTargets with a uidTargets array, while
     * removeVariabilityFromItemRev takes a single targetUid.
     */
    public void setVariabilityForBOMLine(byte[] vobjUid, int numValues, stringValue_u[] sstrVAL, byte[] bomLineUid, IntHolder nListofVarBomLines, uidValueSeq_tHolder uListofVarBomLines, uidValueSeq_tHolder uListofVarBomLinesClass) throws ICCTException
    {
        _invoke("setVariabilityForBOMLine", vobjUid, numValues, sstrVAL, bomLineUid, nListofVarBomLines, uListofVarBomLines, uListofVarBomLinesClass);
    }

    public void setVariabilityForItemRev(byte[] vobjUid, int numValues, stringValue_u[] sstrVAL, int numTargets, uidValue_u[] uidTargets, IntHolder nListofVarBomLines, uidValueSeq_tHolder uListofVarBomLines, uidValueSeq_tHolder uListofVarBomLinesClass) throws ICCTException
    {
        _invoke("setVariabilityForItemRev", vobjUid, numValues, sstrVAL, numTargets, uidTargets, nListofVarBomLines, uListofVarBomLines, uListofVarBomLinesClass);
    }

    public void removeVariabilityFromBOMLine(byte[] vobjUid, int numValues, stringValue_u[] sstrVAL, byte[] bomLineUid, IntHolder nListofVarBomLines, uidValueSeq_tHolder uListofVarBomLines, uidValueSeq_tHolder uListofVarBomLinesClass) throws ICCTException
    {
        _invoke("removeVariabilityFromBOMLine", vobjUid, numValues, sstrVAL, bomLineUid, nListofVarBomLines, uListofVarBomLines, uListofVarBomLinesClass);
    }

    public void removeVariabilityFromItemRev(byte[] vobjUid, int numValues, stringValue_u[] sstrVAL, byte[] targetUid, IntHolder nListofVarBomLines, uidValueSeq_tHolder uListofVarBomLines, uidValueSeq_tHolder uListofVarBomLinesClass) throws ICCTException
    {
        _invoke("removeVariabilityFromItemRev", vobjUid, numValues, sstrVAL, targetUid, nListofVarBomLines, uListofVarBomLines, uListofVarBomLinesClass);
    }

    /**
     * vobjUid is the only input. Two IntHolder outputs, bomLn and irTag, are each followed by two
     * uidValueSeq_tHolder values.
     */
    public void getVariabilitiesFromBOMLine(byte[] vobjUid, IntHolder bomLn, uidValueSeq_tHolder bomTag, uidValueSeq_tHolder bomCls, IntHolder irTag, uidValueSeq_tHolder irTg, uidValueSeq_tHolder irCls) throws ICCTException
    {
        _invoke("getVariabilitiesFromBOMLine", vobjUid, bomLn, bomTag, bomCls, irTag, irTg, irCls);
    }

    /**
     * The outputs are two byteSeq_tHolder values, passed after the createModelLink flag.
     */
    public void addNamedVariantExpression(byte[] namedVariantExpressionObjectUid, stringValue_u code, stringValue_u description, byte[] variantExpressionUid, boolean createModelLink, byteSeq_tHolder namedVariantExpressionUid, byteSeq_tHolder namedVariantExpressionType) throws ICCTException
    {
        _invoke("addNamedVariantExpression", namedVariantExpressionObjectUid, code, description, variantExpressionUid, createModelLink, namedVariantExpressionUid, namedVariantExpressionType);
    }

    public void getNamedVariantExpressions(byte[] architectureUid, IntHolder noOfDataHolder, uidValueSeq_tHolder uidValueSeqHolder, uidValueSeq_tHolder uidValueSeqTypeHolder) throws ICCTException
    {
        _invoke("getNamedVariantExpressions", architectureUid, noOfDataHolder, uidValueSeqHolder, uidValueSeqTypeHolder);
    }

    /**
     * Has no outputs; the adjacent booleans fullModel and occ are passed by position.
     */
    public void executeRDVTouchpointAlgorithm(byte[] componentUid, byte[] touchpointUid, boolean fullModel, boolean occ) throws ICCTException
    {
        _invoke("executeRDVTouchpointAlgorithm", componentUid, touchpointUid, fullModel, occ);
    }

    /**
     * The result comes back as a single value in oString; generateVariantMap uses the same holder
     * type.
     */
    public void generatePrunedPlmxml(byte[] componentUid, byte[] rdvIpItemUid, byte[] rdvIpAltUid, uidValue_u aspectItem, stringValue_u assemInfoVec, stringValue_uHolder oString) throws ICCTException
    {
        _invoke("generatePrunedPlmxml", componentUid, rdvIpItemUid, rdvIpAltUid, aspectItem, assemInfoVec, oString);
    }

    public void generateVariantMap(byte[] rdvIaDesignUid, stringValue_uHolder oString) throws ICCTException
    {
        _invoke("generateVariantMap", rdvIaDesignUid, oString);
    }

    /**
     * Takes no arguments, so _invoke receives only the operation name.
     */
    public void clearHashTable() throws ICCTException
    {
        _invoke("clearHashTable");
    }

    /**
     * Holders only and no inputs, like getQPLBuilds.
     */
    public void getGOIOptionData(IntHolder ddHolder, rdvGOIOptionDataSeq_tHolder goiOptionDataSeqTHolder) throws ICCTException
    {
        _invoke("getGOIOptionData", ddHolder, goiOptionDataSeqTHolder);
    }

    /**
     * Two uids go in; number and listofVariantValues come out.
     */
    public void getVRuleVariantValues(byte[] dctxtUid, byte[] vruleUid, IntHolder number, stringValueSeq_tHolder listofVariantValues) throws ICCTException
    {
        _invoke("getVRuleVariantValues", dctxtUid, vruleUid, number, listofVariantValues);
    }

}
