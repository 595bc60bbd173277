package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVariantService: each operation travels through ObjectReference._invoke.
 */
public class ICCTVariantService extends ObjectReference
{
    public void createDerivedDefault(byte[] p0, byte[] p1, stringValue_u p2, byte[] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("createDerivedDefault", p0, p1, p2, p3, p4, p5);
    }

    public void deleteDerivedDefault(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("deleteDerivedDefault", p0, p1);
    }

    public void setDerivedDefaultOption(byte[] p0, byte[] p1, stringValue_u p2) throws ICCTException
    {
        _invoke("setDerivedDefaultOption", p0, p1, p2);
    }

    public void askDerivedDefaultOption(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2, stringValue_uHolder p3) throws ICCTException
    {
        _invoke("askDerivedDefaultOption", p0, p1, p2, p3);
    }

    public void setDerivedDefaultCondition(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setDerivedDefaultCondition", p0, p1);
    }

    public void askDerivedDefaultCondition(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askDerivedDefaultCondition", p0, p1, p2);
    }

    public void setDerivedDefaultValue(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setDerivedDefaultValue", p0, p1);
    }

    public void createFixedDefault(byte[] p0, byte[] p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createFixedDefault", p0, p1, p2, p3, p4);
    }

    public void deleteFixedDefault(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("deleteFixedDefault", p0, p1);
    }

    public void setFixedDefaultOption(byte[] p0, byte[] p1, stringValue_u p2) throws ICCTException
    {
        _invoke("setFixedDefaultOption", p0, p1, p2);
    }

    public void askFixedDefaultOption(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2, stringValue_uHolder p3) throws ICCTException
    {
        _invoke("askFixedDefaultOption", p0, p1, p2, p3);
    }

    public void setFixedDefaultValue(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setFixedDefaultValue", p0, p1);
    }

    public void createOption(byte[] p0, stringValue_u p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createOption", p0, p1, p2, p3, p4);
    }

    public void deleteOption(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("deleteOption", p0, p1);
    }

    public void askOptionName(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askOptionName", p0, p1);
    }

    public void askOptionDescription(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askOptionDescription", p0, p1);
    }

    public void askOptionComponent(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askOptionComponent", p0, p1, p2);
    }

    public void setOptionName(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setOptionName", p0, p1);
    }

    public void setOptionDescription(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setOptionDescription", p0, p1);
    }

    public void listOptionValues(byte[] p0, stringSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("listOptionValues", p0, p1);
    }

    public void addOptionValue(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("addOptionValue", p0, p1);
    }

    public void renameOptionValue(byte[] p0, stringValue_u p1, stringValue_u p2) throws ICCTException
    {
        _invoke("renameOptionValue", p0, p1, p2);
    }

    public void removeOptionValue(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("removeOptionValue", p0, p1);
    }

    public void createRuleCheck(byte[] p0, stringValue_u p1, byte[] p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createRuleCheck", p0, p1, p2, p3, p4);
    }

    public void deleteRuleCheck(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("deleteRuleCheck", p0, p1);
    }

    public void setRuleCheckCondition(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setRuleCheckCondition", p0, p1);
    }

    public void askRuleCheckCondition(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askRuleCheckCondition", p0, p1, p2);
    }

    public void setRuleCheckText(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setRuleCheckText", p0, p1);
    }

    public void askRuleCheckText(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askRuleCheckText", p0, p1);
    }

    public void getSos(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getSos", p0, p1);
    }

    public void clearSos(byte[] p0) throws ICCTException
    {
        _invoke("clearSos", p0);
    }

    public void applySos(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("applySos", p0, p1);
    }

    public void getWindowMessages(byte[] p0, longSeq_tHolder p1, stringSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("getWindowMessages", p0, p1, p2, p3);
    }

    public void oveValidateBomLine(byte[] p0, boolean p1, longSeq_tHolder p2, uidSeq_tHolder p3, longSeq_tHolder p4) throws ICCTException
    {
        _invoke("oveValidateBomLine", p0, p1, p2, p3, p4);
    }

    public void decomposeOvePath(stringValue_u p0, stringSeq_tHolder p1) throws ICCTException
    {
        _invoke("decomposeOvePath", p0, p1);
    }

    public void getSosEntries(byte[] p0, longSeq_tHolder p1, stringValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("getSosEntries", p0, p1, p2);
    }

    public void sosAskEntryInt(byte[] p0, int p1, stringValue_u p2, IntHolder p3, IntHolder p4) throws ICCTException
    {
        _invoke("sosAskEntryInt", p0, p1, p2, p3, p4);
    }

    public void sosAskEntryDouble(byte[] p0, int p1, stringValue_u p2, DoubleHolder p3, IntHolder p4) throws ICCTException
    {
        _invoke("sosAskEntryDouble", p0, p1, p2, p3, p4);
    }

    public void sosAskEntryLogical(byte[] p0, int p1, stringValue_u p2, BooleanHolder p3, IntHolder p4) throws ICCTException
    {
        _invoke("sosAskEntryLogical", p0, p1, p2, p3, p4);
    }

    public void sosAskEntryDisplay(byte[] p0, int p1, stringValue_u p2, stringValue_uHolder p3, IntHolder p4) throws ICCTException
    {
        _invoke("sosAskEntryDisplay", p0, p1, p2, p3, p4);
    }

    public void sosSetEntryInt(byte[] p0, int p1, stringValue_u p2, int p3, int p4) throws ICCTException
    {
        _invoke("sosSetEntryInt", p0, p1, p2, p3, p4);
    }

    public void sosSetEntryDouble(byte[] p0, int p1, stringValue_u p2, double p3, int p4) throws ICCTException
    {
        _invoke("sosSetEntryDouble", p0, p1, p2, p3, p4);
    }

    public void sosSetEntryLogical(byte[] p0, int p1, stringValue_u p2, boolean p3, int p4) throws ICCTException
    {
        _invoke("sosSetEntryLogical", p0, p1, p2, p3, p4);
    }

    public void sosSetEntryString(byte[] p0, int p1, stringValue_u p2, byte[] p3, int p4) throws ICCTException
    {
        _invoke("sosSetEntryString", p0, p1, p2, p3, p4);
    }

    public void sosUnsetEntry(byte[] p0, int p1, stringValue_u p2) throws ICCTException
    {
        _invoke("sosUnsetEntry", p0, p1, p2);
    }

    public void describeOption(int p0, stringValue_uHolder p1, stringValue_uHolder p2, stringValue_uHolder p3, IntHolder p4, IntHolder p5, IntHolder p6, IntHolder p7, BooleanHolder p8) throws ICCTException
    {
        _invoke("describeOption", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void askOptionPath(int p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askOptionPath", p0, p1);
    }

    public void askOptionAllowedStrings(int p0, stringSeq_tHolder p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("askOptionAllowedStrings", p0, p1, p2);
    }

    public void askOptionAllowedInts(int p0, longSeq_tHolder p1, longSeq_tHolder p2, longSeq_tHolder p3, IntHolder p4) throws ICCTException
    {
        _invoke("askOptionAllowedInts", p0, p1, p2, p3, p4);
    }

    public void askOptionAllowedReals(int p0, doubleSeq_tHolder p1, doubleSeq_tHolder p2, longSeq_tHolder p3, DoubleHolder p4) throws ICCTException
    {
        _invoke("askOptionAllowedReals", p0, p1, p2, p3, p4);
    }

    public void askOptionDefaultLogical(int p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("askOptionDefaultLogical", p0, p1);
    }

    public void askLineMvlCondition(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askLineMvlCondition", p0, p1);
    }

    public void setLineMvlCondition(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setLineMvlCondition", p0, p1);
    }

    public void askLineMvl(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askLineMvl", p0, p1);
    }

    public void setLineMvl(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setLineMvl", p0, p1);
    }

    public void listModuleOptions(byte[] p0, byte[] p1, longSeq_tHolder p2) throws ICCTException
    {
        _invoke("listModuleOptions", p0, p1, p2);
    }

    public void askOptionText(int p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askOptionText", p0, p1);
    }

    public void lineDefineOption(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("lineDefineOption", p0, p1);
    }

    public void lineDeleteOption(byte[] p0, int p1) throws ICCTException
    {
        _invoke("lineDeleteOption", p0, p1);
    }

    public void lineChangeOption(byte[] p0, int p1, byte[] p2) throws ICCTException
    {
        _invoke("lineChangeOption", p0, p1, p2);
    }

    public void createVariantConfig(byte[] p0, byte[][] p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("createVariantConfig", p0, p1, p2);
    }

    public void createWindowVariantConfig(byte[] p0, int p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("createWindowVariantConfig", p0, p1, p2);
    }

    public void createBomlineVariantConfig(byte[] p0, int p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("createBomlineVariantConfig", p0, p1, p2);
    }

    public void deleteVariantConfig(byte[] p0) throws ICCTException
    {
        _invoke("deleteVariantConfig", p0);
    }

    public void applyVariantConfig(byte[] p0) throws ICCTException
    {
        _invoke("applyVariantConfig", p0);
    }

    public void clearVariantConfig(byte[] p0) throws ICCTException
    {
        _invoke("clearVariantConfig", p0);
    }

    public void evaluateVariantConfig(byte[] p0) throws ICCTException
    {
        _invoke("evaluateVariantConfig", p0);
    }

    public void copyVariantConfig(byte[] p0, boolean p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("copyVariantConfig", p0, p1, p2);
    }

    public void setVariantConfigBomVRule(byte[] p0, byte[] p1, int p2) throws ICCTException
    {
        _invoke("setVariantConfigBomVRule", p0, p1, p2);
    }

    public void setVariantConfigBomSos(byte[] p0, byte[] p1, byte[] p2, int p3) throws ICCTException
    {
        _invoke("setVariantConfigBomSos", p0, p1, p2, p3);
    }

    public void askVariantConfig(byte[] p0, byteSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("askVariantConfig", p0, p1, p2);
    }

    public void askVariantConfigContext(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askVariantConfigContext", p0, p1, p2);
    }

    public void readVariantConfiguration(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("readVariantConfiguration", p0, p1);
    }

    public void writeVariantConfiguration(byte[] p0, byte[] p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("writeVariantConfiguration", p0, p1, p2);
    }

    public void overwriteVariantConfiguration(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("overwriteVariantConfiguration", p0, p1);
    }

    public void askVariantConfigurationValues(byte[] p0, stringSeq_tHolder p1, stringSeq_tHolder p2, longSeq_tHolder p3, longSeq_tHolder p4, longSeq_tHolder p5, stringSeq_tHolder p6) throws ICCTException
    {
        _invoke("askVariantConfigurationValues", p0, p1, p2, p3, p4, p5, p6);
    }

    public void askVariantConfiguration(byte[] p0, stringSeq_tHolder p1, stringSeq_tHolder p2, longSeq_tHolder p3, longSeq_tHolder p4, longSeq_tHolder p5, stringSeq_tHolder p6) throws ICCTException
    {
        _invoke("askVariantConfiguration", p0, p1, p2, p3, p4, p5, p6);
    }

    public void editItemRevVeb(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("editItemRevVeb", p0, p1, p2, p3);
    }

    public void commitVebEdits(byte[] p0) throws ICCTException
    {
        _invoke("commitVebEdits", p0);
    }

    public void abandonVebEdits(byte[] p0) throws ICCTException
    {
        _invoke("abandonVebEdits", p0);
    }

    public void listOptions(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listOptions", p0, p1, p2);
    }

    public void listOptionRevisionsByNameInWindow(byte[] p0, stringValue_u p1, stringValue_u p2, uidValue_u p3, uidSeq_tHolder p4, uidSeq_tHolder p5) throws ICCTException
    {
        _invoke("listOptionRevisionsByNameInWindow", p0, p1, p2, p3, p4, p5);
    }

    public void listOptionRevisionValuesInWindow(byte[] p0, byte[] p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("listOptionRevisionValuesInWindow", p0, p1, p2);
    }

    public void listFixedDefaults(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listFixedDefaults", p0, p1, p2);
    }

    public void listDerivedDefaults(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listDerivedDefaults", p0, p1, p2);
    }

    public void listRuleChecks(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listRuleChecks", p0, p1, p2);
    }

    public void isModified(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isModified", p0, p1);
    }

    public void listOptionsInWindow(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listOptionsInWindow", p0, p1, p2);
    }

    public void listOptionRevisionsInWindow(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listOptionRevisionsInWindow", p0, p1, p2);
    }

    public void createClauseList(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("createClauseList", p0, p1, p2);
    }

    public void conditionToClauseList(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("conditionToClauseList", p0, p1, p2, p3);
    }

    public void editConditionToClauseList(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("editConditionToClauseList", p0, p1, p2, p3);
    }

    public void setClauseListVebContext(byte[] p0, uidValue_u p1) throws ICCTException
    {
        _invoke("setClauseListVebContext", p0, p1);
    }

    public void clauseListToCondition(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("clauseListToCondition", p0, p1, p2);
    }

    public void deleteClauseList(byte[] p0) throws ICCTException
    {
        _invoke("deleteClauseList", p0);
    }

    public void clauseListSize(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("clauseListSize", p0, p1);
    }

    public void clauseListText(byte[] p0, stringSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("clauseListText", p0, p1);
    }

    public void askClauseDetails(byte[] p0, int p1, IntHolder p2, byteSeq_tHolder p3, byteSeq_tHolder p4, IntHolder p5, stringValue_uHolder p6) throws ICCTException
    {
        _invoke("askClauseDetails", p0, p1, p2, p3, p4, p5, p6);
    }

    public void appendClause(byte[] p0, int p1, byte[] p2, int p3, stringValue_u p4) throws ICCTException
    {
        _invoke("appendClause", p0, p1, p2, p3, p4);
    }

    public void insertClause(byte[] p0, int p1, int p2, byte[] p3, int p4, stringValue_u p5) throws ICCTException
    {
        _invoke("insertClause", p0, p1, p2, p3, p4, p5);
    }

    public void replaceClause(byte[] p0, int p1, int p2, byte[] p3, int p4, stringValue_u p5) throws ICCTException
    {
        _invoke("replaceClause", p0, p1, p2, p3, p4, p5);
    }

    public void deleteClause(byte[] p0, int p1, int[] p2) throws ICCTException
    {
        _invoke("deleteClause", p0, p1, p2);
    }

    public void moveClauseUp(byte[] p0, int p1, int[] p2) throws ICCTException
    {
        _invoke("moveClauseUp", p0, p1, p2);
    }

    public void moveClauseDown(byte[] p0, int p1, int[] p2) throws ICCTException
    {
        _invoke("moveClauseDown", p0, p1, p2);
    }

    public void toggleClauseBrackets(byte[] p0, int p1, int[] p2) throws ICCTException
    {
        _invoke("toggleClauseBrackets", p0, p1, p2);
    }

    public void bracketsCanBeAdded(byte[] p0, int p1, int[] p2, BooleanHolder p3) throws ICCTException
    {
        _invoke("bracketsCanBeAdded", p0, p1, p2, p3);
    }

    public void bracketsCanBeRemoved(byte[] p0, int p1, int[] p2, BooleanHolder p3) throws ICCTException
    {
        _invoke("bracketsCanBeRemoved", p0, p1, p2, p3);
    }

}
