/*
 * Gathers into one remote proxy the operations for derived and fixed defaults, options and their
 * values, rule checks, sos entries, option descriptors, line Mvl data, variant configurations, Veb
 * edits and clause lists. Every method passes its own name as a string, then its arguments in
 * declared order, to _invoke, inherited from ObjectReference, and returns void. Results come back
 * only through the holder arguments, and failures surface as ICCTException. Inputs are byte-array
 * uids, int option or index codes, booleans and stringValue_u or uidValue_u wrappers; no raw
 * String parameter appears. Most calls address objects by uid, but the option-descriptor calls
 * take only an int option.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVariantService: each operation travels through ObjectReference._invoke.
 */
public class ICCTVariantService extends ObjectReference
{
    /**
     * The new object's identity returns as two byte sequences, uid and clsid. The same uid and
     * clsid holder pair recurs in createFixedDefault, createOption and createRuleCheck.
     */
    public void createDerivedDefault(byte[] secondUid, byte[] optUid, stringValue_u stringValue, byte[] conditionUid, byteSeq_tHolder uid, byteSeq_tHolder clsid) throws ICCTException
    {
        _invoke("createDerivedDefault", secondUid, optUid, stringValue, conditionUid, uid, clsid);
    }

    /**
     * Takes the component uid and the default's own uid; no holder is passed, so only a thrown
     * ICCTException reports back.
     */
    public void deleteDerivedDefault(byte[] compUid, byte[] uid) throws ICCTException
    {
        _invoke("deleteDerivedDefault", compUid, uid);
    }

    /**
     * This is the write side of askDerivedDefaultOption. It sends optUid plus a string, where the
     * ask form fills uid, clsid and string holders.
     */
    public void setDerivedDefaultOption(byte[] compUid, byte[] optUid, stringValue_u derivedDefaultOption) throws ICCTException
    {
        _invoke("setDerivedDefaultOption", compUid, optUid, derivedDefaultOption);
    }

    /**
     * Only compUid goes in; the option's uid, clsid and string value all come back through
     * holders.
     */
    public void askDerivedDefaultOption(byte[] compUid, byteSeq_tHolder uid, byteSeq_tHolder clsid, stringValue_uHolder stringValue) throws ICCTException
    {
        _invoke("askDerivedDefaultOption", compUid, uid, clsid, stringValue);
    }

    /**
     * Sends only the condition uid; askDerivedDefaultCondition returns it as a uid and clsid
     * holder pair.
     */
    public void setDerivedDefaultCondition(byte[] compUid, byte[] conditionUid) throws ICCTException
    {
        _invoke("setDerivedDefaultCondition", compUid, conditionUid);
    }

    /**
     * Fills the same uid and clsid holder shape used by the create calls.
     */
    public void askDerivedDefaultCondition(byte[] compUid, byteSeq_tHolder uid, byteSeq_tHolder clsid) throws ICCTException
    {
        _invoke("askDerivedDefaultCondition", compUid, uid, clsid);
    }

    /**
     * The value is sent as a single stringValue_u tied to the component uid, with no option or
     * condition argument.
     */
    public void setDerivedDefaultValue(byte[] compUid, stringValue_u derivedDefaultValue) throws ICCTException
    {
        _invoke("setDerivedDefaultValue", compUid, derivedDefaultValue);
    }

    /**
     * Has the same shape as createDerivedDefault without the condition uid, so it takes five
     * arguments instead of six.
     */
    public void createFixedDefault(byte[] secondUid, byte[] optUid, stringValue_u stringValue, byteSeq_tHolder uid, byteSeq_tHolder clsid) throws ICCTException
    {
        _invoke("createFixedDefault", secondUid, optUid, stringValue, uid, clsid);
    }

    /**
     * Mirrors deleteDerivedDefault: component uid first, then the default's uid.
     */
    public void deleteFixedDefault(byte[] compUid, byte[] uid) throws ICCTException
    {
        _invoke("deleteFixedDefault", compUid, uid);
    }

    /**
     * Mirrors setDerivedDefaultOption for fixed defaults: an option uid plus a string.
     */
    public void setFixedDefaultOption(byte[] compUid, byte[] optUid, stringValue_u fixedDefaultOption) throws ICCTException
    {
        _invoke("setFixedDefaultOption", compUid, optUid, fixedDefaultOption);
    }

    /**
     * Fills uid, clsid and string holders, like askDerivedDefaultOption.
     */
    public void askFixedDefaultOption(byte[] compUid, byteSeq_tHolder uid, byteSeq_tHolder clsid, stringValue_uHolder stringValue) throws ICCTException
    {
        _invoke("askFixedDefaultOption", compUid, uid, clsid, stringValue);
    }

    /**
     * The value goes in as a stringValue_u wrapper, addressed only by compUid.
     */
    public void setFixedDefaultValue(byte[] compUid, stringValue_u fixedDefaultValue) throws ICCTException
    {
        _invoke("setFixedDefaultValue", compUid, fixedDefaultValue);
    }

    /**
     * Name and description go in as separate wrappers; the new option's uid and clsid return
     * through holders.
     */
    public void createOption(byte[] secondUid, stringValue_u oname, stringValue_u odescr, byteSeq_tHolder uid, byteSeq_tHolder clsid) throws ICCTException
    {
        _invoke("createOption", secondUid, oname, odescr, uid, clsid);
    }

    /**
     * Takes the component uid first, then the option's uid, matching the other delete calls.
     */
    public void deleteOption(byte[] compUid, byte[] uid) throws ICCTException
    {
        _invoke("deleteOption", compUid, uid);
    }

    /**
     * Name and description are fetched in separate round trips; each call fills one string holder.
     */
    public void askOptionName(byte[] compUid, stringValue_uHolder oname) throws ICCTException
    {
        _invoke("askOptionName", compUid, oname);
    }

    /**
     * Like askOptionName, it fills a single stringValue_uHolder.
     */
    public void askOptionDescription(byte[] compUid, stringValue_uHolder odescr) throws ICCTException
    {
        _invoke("askOptionDescription", compUid, odescr);
    }

    /**
     * Returns the owning component as a uid and clsid pair of byte sequences.
     */
    public void askOptionComponent(byte[] compUid, byteSeq_tHolder uid, byteSeq_tHolder clsid) throws ICCTException
    {
        _invoke("askOptionComponent", compUid, uid, clsid);
    }

    /**
     * Sends the new name wrapped in a stringValue_u; askOptionName reads it back.
     */
    public void setOptionName(byte[] compUid, stringValue_u oname) throws ICCTException
    {
        _invoke("setOptionName", compUid, oname);
    }

    /**
     * Sends the new description wrapped in a stringValue_u; askOptionDescription reads it back.
     */
    public void setOptionDescription(byte[] compUid, stringValue_u odescr) throws ICCTException
    {
        _invoke("setOptionDescription", compUid, odescr);
    }

    /**
     * All values arrive together in one stringSeqValue_uHolder.
     */
    public void listOptionValues(byte[] compUid, stringSeqValue_uHolder vals) throws ICCTException
    {
        _invoke("listOptionValues", compUid, vals);
    }

    /**
     * The value is named by its text, not by an index.
     */
    public void addOptionValue(byte[] compUid, stringValue_u stringValue) throws ICCTException
    {
        _invoke("addOptionValue", compUid, stringValue);
    }

    /**
     * The value to change is picked by its old text; oldval comes before newval in the argument
     * order.
     */
    public void renameOptionValue(byte[] compUid, stringValue_u oldval, stringValue_u newval) throws ICCTException
    {
        _invoke("renameOptionValue", compUid, oldval, newval);
    }

    /**
     * As with addOptionValue, the value is identified by its string, not by position.
     */
    public void removeOptionValue(byte[] compUid, stringValue_u stringValue) throws ICCTException
    {
        _invoke("removeOptionValue", compUid, stringValue);
    }

    /**
     * Takes the rule-check text and a condition uid; the new check's uid and clsid return through
     * holders.
     */
    public void createRuleCheck(byte[] secondUid, stringValue_u stringValue, byte[] conditionUid, byteSeq_tHolder uid, byteSeq_tHolder clsid) throws ICCTException
    {
        _invoke("createRuleCheck", secondUid, stringValue, conditionUid, uid, clsid);
    }

    /**
     * Uses the same component-then-object uid order as the other delete calls.
     */
    public void deleteRuleCheck(byte[] compUid, byte[] uid) throws ICCTException
    {
        _invoke("deleteRuleCheck", compUid, uid);
    }

    /**
     * Sends a condition uid; askRuleCheckCondition returns it as uid and clsid.
     */
    public void setRuleCheckCondition(byte[] compUid, byte[] conditionUid) throws ICCTException
    {
        _invoke("setRuleCheckCondition", compUid, conditionUid);
    }

    /**
     * Fills a uid and clsid holder pair.
     */
    public void askRuleCheckCondition(byte[] compUid, byteSeq_tHolder uid, byteSeq_tHolder clsid) throws ICCTException
    {
        _invoke("askRuleCheckCondition", compUid, uid, clsid);
    }

    /**
     * Sends the text as a stringValue_u; askRuleCheckText reads it back.
     */
    public void setRuleCheckText(byte[] compUid, stringValue_u ruleCheckText) throws ICCTException
    {
        _invoke("setRuleCheckText", compUid, ruleCheckText);
    }

    /**
     * Fills one string holder with the check's text.
     */
    public void askRuleCheckText(byte[] compUid, stringValue_uHolder ruleCheckText) throws ICCTException
    {
        _invoke("askRuleCheckText", compUid, ruleCheckText);
    }

    /**
     * A line uid goes in and one byte-sequence tag comes out.
     */
    public void getSos(byte[] lineUid, byteSeq_tHolder tag) throws ICCTException
    {
        _invoke("getSos", lineUid, tag);
    }

    /**
     * Takes only the line uid and returns nothing.
     */
    public void clearSos(byte[] lineUid) throws ICCTException
    {
        _invoke("clearSos", lineUid);
    }

    /**
     * doValidity is a plain boolean flag passed by value alongside the component uid.
     */
    public void applySos(byte[] componentUid, boolean doValidity) throws ICCTException
    {
        _invoke("applySos", componentUid, doValidity);
    }

    /**
     * Three holders are filled for one window: severities as longs, message strings, and line
     * uids.
     */
    public void getWindowMessages(byte[] windowUid, longSeq_tHolder severityRef, stringSeq_tHolder messageRef, uidSeq_tHolder linesRef) throws ICCTException
    {
        _invoke("getWindowMessages", windowUid, severityRef, messageRef, linesRef);
    }

    /**
     * ignoreNotSetOptions is an input flag; validation errors and option codes return as long
     * sequences and lines as uids.
     */
    public void oveValidateBomLine(byte[] lineUid, boolean ignoreNotSetOptions, longSeq_tHolder validationErrorRef, uidSeq_tHolder linesRef, longSeq_tHolder optionRef) throws ICCTException
    {
        _invoke("oveValidateBomLine", lineUid, ignoreNotSetOptions, validationErrorRef, linesRef, optionRef);
    }

    /**
     * Despite its name, pathHolder is an input wrapper; only seqTHolder is filled.
     */
    public void decomposeOvePath(stringValue_u pathHolder, stringSeq_tHolder seqTHolder) throws ICCTException
    {
        _invoke("decomposeOvePath", pathHolder, seqTHolder);
    }

    /**
     * Option codes come back as longs and paths as a string-value sequence, both for one component
     * uid.
     */
    public void getSosEntries(byte[] componentUid, longSeq_tHolder optionsRef, stringValueSeq_tHolder pathsHolder) throws ICCTException
    {
        _invoke("getSosEntries", componentUid, optionsRef, pathsHolder);
    }

    /**
     * Every sosAskEntry call takes the same three inputs (component uid, int option, path) and
     * differs only in the holders it fills; this one fills two ints.
     */
    public void sosAskEntryInt(byte[] componentUid, int option, stringValue_u pathHolder, IntHolder number, IntHolder secondNumber) throws ICCTException
    {
        _invoke("sosAskEntryInt", componentUid, option, pathHolder, number, secondNumber);
    }

    /**
     * Fills a double value plus an int number.
     */
    public void sosAskEntryDouble(byte[] componentUid, int option, stringValue_u pathHolder, DoubleHolder value, IntHolder number) throws ICCTException
    {
        _invoke("sosAskEntryDouble", componentUid, option, pathHolder, value, number);
    }

    /**
     * Fills a boolean plus an int number.
     */
    public void sosAskEntryLogical(byte[] componentUid, int option, stringValue_u pathHolder, BooleanHolder enabled, IntHolder number) throws ICCTException
    {
        _invoke("sosAskEntryLogical", componentUid, option, pathHolder, enabled, number);
    }

    /**
     * Fills a string value plus an int number.
     */
    public void sosAskEntryDisplay(byte[] componentUid, int option, stringValue_u pathHolder, stringValue_uHolder stringValue, IntHolder number) throws ICCTException
    {
        _invoke("sosAskEntryDisplay", componentUid, option, pathHolder, stringValue, number);
    }

    /**
     * Each sosSetEntry call sends the value and then an int howSet, after the same three inputs
     * the ask calls use.
     */
    public void sosSetEntryInt(byte[] componentUid, int option, stringValue_u pathHolder, int value, int howSet) throws ICCTException
    {
        _invoke("sosSetEntryInt", componentUid, option, pathHolder, value, howSet);
    }

    /**
     * The value is a primitive double passed by value.
     */
    public void sosSetEntryDouble(byte[] componentUid, int option, stringValue_u pathHolder, double value, int howSet) throws ICCTException
    {
        _invoke("sosSetEntryDouble", componentUid, option, pathHolder, value, howSet);
    }

    /**
     * The value is a primitive boolean passed by value.
     */
    public void sosSetEntryLogical(byte[] componentUid, int option, stringValue_u pathHolder, boolean value, int howSet) throws ICCTException
    {
        _invoke("sosSetEntryLogical", componentUid, option, pathHolder, value, howSet);
    }

    /**
     * Unlike the other setters, the value slot here takes a byte[] named uid.
     */
    public void sosSetEntryString(byte[] componentUid, int option, stringValue_u pathHolder, byte[] uid, int howSet) throws ICCTException
    {
        _invoke("sosSetEntryString", componentUid, option, pathHolder, uid, howSet);
    }

    /**
     * Takes the same three inputs as the set calls but no value and no howSet.
     */
    public void sosUnsetEntry(byte[] componentUid, int option, stringValue_u pathHolder) throws ICCTException
    {
        _invoke("sosUnsetEntry", componentUid, option, pathHolder);
    }

    /**
     * One int option yields eight holders: item, name and description as strings, visibility,
     * type, value and base as ints, and a boolean default.
     */
    public void describeOption(int option, stringValue_uHolder itemHolder, stringValue_uHolder nameHolder, stringValue_uHolder descHolder, IntHolder visibilityHolder, IntHolder typeHolder, IntHolder valueHolder, IntHolder baseHolder, BooleanHolder defaultHolder) throws ICCTException
    {
        _invoke("describeOption", option, itemHolder, nameHolder, descHolder, visibilityHolder, typeHolder, valueHolder, baseHolder, defaultHolder);
    }

    /**
     * The option is addressed by its int code, and its path comes back as a string.
     */
    public void askOptionPath(int option, stringValue_uHolder pathRef) throws ICCTException
    {
        _invoke("askOptionPath", option, pathRef);
    }

    /**
     * Allowed values come back as a string sequence, with the default as a separate string.
     */
    public void askOptionAllowedStrings(int option, stringSeq_tHolder valuesRef, stringValue_uHolder defaultRef) throws ICCTException
    {
        _invoke("askOptionAllowedStrings", option, valuesRef, defaultRef);
    }

    /**
     * Minimum, maximum and type arrive as long sequences, while the default is a single int.
     */
    public void askOptionAllowedInts(int option, longSeq_tHolder minRef, longSeq_tHolder maxRef, longSeq_tHolder typeRef, IntHolder defaultRef) throws ICCTException
    {
        _invoke("askOptionAllowedInts", option, minRef, maxRef, typeRef, defaultRef);
    }

    /**
     * Bounds arrive as double sequences and types as longs, with a double default.
     */
    public void askOptionAllowedReals(int option, doubleSeq_tHolder minRef, doubleSeq_tHolder maxRef, longSeq_tHolder typeRef, DoubleHolder defaultRef) throws ICCTException
    {
        _invoke("askOptionAllowedReals", option, minRef, maxRef, typeRef, defaultRef);
    }

    /**
     * Only the default is returned for logical options; there is no bounds or allowed-values
     * holder.
     */
    public void askOptionDefaultLogical(int option, BooleanHolder defaultRef) throws ICCTException
    {
        _invoke("askOptionDefaultLogical", option, defaultRef);
    }

    /**
     * The reading form fills a string holder, while setLineMvlCondition sends a byte[].
     */
    public void askLineMvlCondition(byte[] lineUid, stringValue_uHolder lineMvlCondition) throws ICCTException
    {
        _invoke("askLineMvlCondition", lineUid, lineMvlCondition);
    }

    /**
     * The condition is sent as a byte[], not as a stringValue_u.
     */
    public void setLineMvlCondition(byte[] lineUid, byte[] lineMvlCondition) throws ICCTException
    {
        _invoke("setLineMvlCondition", lineUid, lineMvlCondition);
    }

    /**
     * Fills a string holder for the line, like askLineMvlCondition.
     */
    public void askLineMvl(byte[] lineUid, stringValue_uHolder lineMvl) throws ICCTException
    {
        _invoke("askLineMvl", lineUid, lineMvl);
    }

    /**
     * The Mvl text is sent as a byte[], matching setLineMvlCondition.
     */
    public void setLineMvl(byte[] lineUid, byte[] lineMvl) throws ICCTException
    {
        _invoke("setLineMvl", lineUid, lineMvl);
    }

    /**
     * Takes two uids, window then object, and returns the option codes as longs.
     */
    public void listModuleOptions(byte[] windowUid, byte[] uid, longSeq_tHolder moduleOptions) throws ICCTException
    {
        _invoke("listModuleOptions", windowUid, uid, moduleOptions);
    }

    /**
     * The option is addressed by its int code, and its text comes back as a string.
     */
    public void askOptionText(int option, stringValue_uHolder optionText) throws ICCTException
    {
        _invoke("askOptionText", option, optionText);
    }

    /**
     * Defines an option on a line by uid, whereas delete and change select it by int option.
     */
    public void lineDefineOption(byte[] lineUid, byte[] uid) throws ICCTException
    {
        _invoke("lineDefineOption", lineUid, uid);
    }

    /**
     * The option is chosen by its int code, not by uid.
     */
    public void lineDeleteOption(byte[] lineUid, int option) throws ICCTException
    {
        _invoke("lineDeleteOption", lineUid, option);
    }

    /**
     * Takes both the int option code and the new uid.
     */
    public void lineChangeOption(byte[] lineUid, int option, byte[] uid) throws ICCTException
    {
        _invoke("lineChangeOption", lineUid, option, uid);
    }

    /**
     * array is a two-dimensional byte array, so each element is its own byte[]; the results fill
     * one byte-sequence holder.
     */
    public void createVariantConfig(byte[] uid, byte[][] array, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("createVariantConfig", uid, array, uids);
    }

    /**
     * Same output shape as createVariantConfig, but built from a window uid and an int option.
     */
    public void createWindowVariantConfig(byte[] windowUid, int option, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("createWindowVariantConfig", windowUid, option, uids);
    }

    /**
     * The BOM-line counterpart of createWindowVariantConfig, with the same argument shape.
     */
    public void createBomlineVariantConfig(byte[] bomLineUid, int option, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("createBomlineVariantConfig", bomLineUid, option, uids);
    }

    /**
     * This and the next three calls take only configUid and fill no holder.
     */
    public void deleteVariantConfig(byte[] configUid) throws ICCTException
    {
        _invoke("deleteVariantConfig", configUid);
    }

    /**
     * Takes configUid alone; there is no window argument.
     */
    public void applyVariantConfig(byte[] configUid) throws ICCTException
    {
        _invoke("applyVariantConfig", configUid);
    }

    /**
     * Takes configUid alone and returns nothing.
     */
    public void clearVariantConfig(byte[] configUid) throws ICCTException
    {
        _invoke("clearVariantConfig", configUid);
    }

    /**
     * Takes configUid alone and returns nothing.
     */
    public void evaluateVariantConfig(byte[] configUid) throws ICCTException
    {
        _invoke("evaluateVariantConfig", configUid);
    }

    /**
     * deep is a plain boolean; the copy's uids fill one byte-sequence holder.
     */
    public void copyVariantConfig(byte[] configUid, boolean deep, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("copyVariantConfig", configUid, deep, uids);
    }

    /**
     * Takes the rule uid plus an int option for the config.
     */
    public void setVariantConfigBomVRule(byte[] configUid, byte[] ruleUid, int option) throws ICCTException
    {
        _invoke("setVariantConfigBomVRule", configUid, ruleUid, option);
    }

    /**
     * Needs the window uid as well as the sos uid, unlike setVariantConfigBomVRule.
     */
    public void setVariantConfigBomSos(byte[] configUid, byte[] windowUid, byte[] sosUid, int option) throws ICCTException
    {
        _invoke("setVariantConfigBomSos", configUid, windowUid, sosUid, option);
    }

    /**
     * Fills a spec byte sequence and a uid sequence of sos objects.
     */
    public void askVariantConfig(byte[] configUid, byteSeq_tHolder specHolder, uidSeq_tHolder sossHolder) throws ICCTException
    {
        _invoke("askVariantConfig", configUid, specHolder, sossHolder);
    }

    /**
     * Fills the context and line as two byte-sequence holders.
     */
    public void askVariantConfigContext(byte[] configUid, byteSeq_tHolder contextHolder, byteSeq_tHolder lineHolder) throws ICCTException
    {
        _invoke("askVariantConfigContext", configUid, contextHolder, lineHolder);
    }

    /**
     * Takes the window uid first and the config uid second; overwriteVariantConfiguration uses the
     * same order.
     */
    public void readVariantConfiguration(byte[] windowUid, byte[] configUid) throws ICCTException
    {
        _invoke("readVariantConfiguration", windowUid, configUid);
    }

    /**
     * Here the order is object uid then window uid, and new uids come back through a holder,
     * unlike the read and overwrite calls.
     */
    public void writeVariantConfiguration(byte[] uid, byte[] windowUid, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("writeVariantConfiguration", uid, windowUid, uids);
    }

    /**
     * Same argument order as readVariantConfiguration: window first, then config.
     */
    public void overwriteVariantConfiguration(byte[] windowUid, byte[] configUid) throws ICCTException
    {
        _invoke("overwriteVariantConfiguration", windowUid, configUid);
    }

    /**
     * Has the same signature as askVariantConfiguration; only the name string differs. Six holders
     * are filled: item, option and value strings, and option type, value type and howSet as longs.
     */
    public void askVariantConfigurationValues(byte[] configUid, stringSeq_tHolder items, stringSeq_tHolder options, longSeq_tHolder optionType, longSeq_tHolder valueType, longSeq_tHolder howSet, stringSeq_tHolder values) throws ICCTException
    {
        _invoke("askVariantConfigurationValues", configUid, items, options, optionType, valueType, howSet, values);
    }

    /**
     * Fills the same six holders as askVariantConfigurationValues; only the operation name sent
     * differs.
     */
    public void askVariantConfiguration(byte[] configUid, stringSeq_tHolder items, stringSeq_tHolder options, longSeq_tHolder optionType, longSeq_tHolder valueType, longSeq_tHolder howSet, stringSeq_tHolder values) throws ICCTException
    {
        _invoke("askVariantConfiguration", configUid, items, options, optionType, valueType, howSet, values);
    }

    /**
     * Takes the item revision and BOM window uids; the component and its revision return as byte
     * sequences.
     */
    public void editItemRevVeb(byte[] itemRevUid, byte[] bomWindowUid, byteSeq_tHolder compUid, byteSeq_tHolder compRevUid) throws ICCTException
    {
        _invoke("editItemRevVeb", itemRevUid, bomWindowUid, compUid, compRevUid);
    }

    /**
     * Takes one component uid and returns nothing.
     */
    public void commitVebEdits(byte[] compUid) throws ICCTException
    {
        _invoke("commitVebEdits", compUid);
    }

    /**
     * Has the same shape as commitVebEdits; only the operation name differs.
     */
    public void abandonVebEdits(byte[] compUid) throws ICCTException
    {
        _invoke("abandonVebEdits", compUid);
    }

    /**
     * Both outputs, uids and ids, are uid sequences.
     */
    public void listOptions(byte[] compUid, uidSeq_tHolder uids, uidSeq_tHolder ids) throws ICCTException
    {
        _invoke("listOptions", compUid, uids, ids);
    }

    /**
     * Three wrappers filter the lookup: name, value and a lock object uid in a uidValue_u.
     */
    public void listOptionRevisionsByNameInWindow(byte[] compUid, stringValue_u stringValue, stringValue_u valueStringValue, uidValue_u lockObjectUidValue, uidSeq_tHolder uids, uidSeq_tHolder ids) throws ICCTException
    {
        _invoke("listOptionRevisionsByNameInWindow", compUid, stringValue, valueStringValue, lockObjectUidValue, uids, ids);
    }

    /**
     * Takes the component and revision uids and fills one string-value sequence.
     */
    public void listOptionRevisionValuesInWindow(byte[] compUid, byte[] revisionUid, stringSeqValue_uHolder values) throws ICCTException
    {
        _invoke("listOptionRevisionValuesInWindow", compUid, revisionUid, values);
    }

    /**
     * Same two-uid-sequence output as listOptions.
     */
    public void listFixedDefaults(byte[] compUid, uidSeq_tHolder uids, uidSeq_tHolder ids) throws ICCTException
    {
        _invoke("listFixedDefaults", compUid, uids, ids);
    }

    /**
     * Same two-uid-sequence output as listOptions.
     */
    public void listDerivedDefaults(byte[] compUid, uidSeq_tHolder uids, uidSeq_tHolder ids) throws ICCTException
    {
        _invoke("listDerivedDefaults", compUid, uids, ids);
    }

    /**
     * Same two-uid-sequence output as listOptions.
     */
    public void listRuleChecks(byte[] compUid, uidSeq_tHolder uids, uidSeq_tHolder ids) throws ICCTException
    {
        _invoke("listRuleChecks", compUid, uids, ids);
    }

    /**
     * The answer comes back in a BooleanHolder, not as a return value.
     */
    public void isModified(byte[] compUid, BooleanHolder modified) throws ICCTException
    {
        _invoke("isModified", compUid, modified);
    }

    /**
     * Same output shape as listOptions, with window in the operation name.
     */
    public void listOptionsInWindow(byte[] compUid, uidSeq_tHolder uids, uidSeq_tHolder ids) throws ICCTException
    {
        _invoke("listOptionsInWindow", compUid, uids, ids);
    }

    /**
     * Same two-uid-sequence output as listOptionsInWindow.
     */
    public void listOptionRevisionsInWindow(byte[] compUid, uidSeq_tHolder uids, uidSeq_tHolder ids) throws ICCTException
    {
        _invoke("listOptionRevisionsInWindow", compUid, uids, ids);
    }

    /**
     * Takes only the parent uid; clause names and values return as two byte sequences.
     */
    public void createClauseList(byte[] parentUid, byteSeq_tHolder clauseNames, byteSeq_tHolder clauseValues) throws ICCTException
    {
        _invoke("createClauseList", parentUid, clauseNames, clauseValues);
    }

    /**
     * Adds a reference component uid to createClauseList's inputs and fills the same two holders.
     */
    public void conditionToClauseList(byte[] parentUid, byte[] referenceCompUid, byteSeq_tHolder clauseNames, byteSeq_tHolder clauseValues) throws ICCTException
    {
        _invoke("conditionToClauseList", parentUid, referenceCompUid, clauseNames, clauseValues);
    }

    /**
     * Same shape as conditionToClauseList, but the first uid is named uid rather than parentUid.
     */
    public void editConditionToClauseList(byte[] uid, byte[] referenceCompUid, byteSeq_tHolder clauseNames, byteSeq_tHolder clauseValues) throws ICCTException
    {
        _invoke("editConditionToClauseList", uid, referenceCompUid, clauseNames, clauseValues);
    }

    /**
     * The context is passed wrapped in a uidValue_u.
     */
    public void setClauseListVebContext(byte[] compUid, uidValue_u uidContext) throws ICCTException
    {
        _invoke("setClauseListVebContext", compUid, uidContext);
    }

    /**
     * Fills the same names and values holders that createClauseList does.
     */
    public void clauseListToCondition(byte[] compUid, byteSeq_tHolder clauseNames, byteSeq_tHolder clauseValues) throws ICCTException
    {
        _invoke("clauseListToCondition", compUid, clauseNames, clauseValues);
    }

    /**
     * Takes only the component uid.
     */
    public void deleteClauseList(byte[] compUid) throws ICCTException
    {
        _invoke("deleteClauseList", compUid);
    }

    /**
     * The clause count returns through an IntHolder.
     */
    public void clauseListSize(byte[] compUid, IntHolder sizeHolder) throws ICCTException
    {
        _invoke("clauseListSize", compUid, sizeHolder);
    }

    /**
     * All clause text arrives in one string-value sequence.
     */
    public void clauseListText(byte[] compUid, stringSeqValue_uHolder clauseText) throws ICCTException
    {
        _invoke("clauseListText", compUid, clauseText);
    }

    /**
     * clauseIndex picks the clause; join and number come back as ints, operator names and values
     * as byte sequences, and value as a string.
     */
    public void askClauseDetails(byte[] compUid, int clauseIndex, IntHolder join, byteSeq_tHolder opNames, byteSeq_tHolder opValues, IntHolder number, stringValue_uHolder value) throws ICCTException
    {
        _invoke("askClauseDetails", compUid, clauseIndex, join, opNames, opValues, number, value);
    }

    /**
     * Takes a join code, operand uid, operator code and value, with no index.
     */
    public void appendClause(byte[] compUid, int join, byte[] uid, int operator, stringValue_u value) throws ICCTException
    {
        _invoke("appendClause", compUid, join, uid, operator, value);
    }

    /**
     * Same as appendClause except that clauseIndex comes first and picks the position.
     */
    public void insertClause(byte[] compUid, int clauseIndex, int join, byte[] uid, int operator, stringValue_u value) throws ICCTException
    {
        _invoke("insertClause", compUid, clauseIndex, join, uid, operator, value);
    }

    /**
     * Has the same arguments as insertClause; only the operation name differs.
     */
    public void replaceClause(byte[] compUid, int clauseIndex, int join, byte[] uid, int operator, stringValue_u value) throws ICCTException
    {
        _invoke("replaceClause", compUid, clauseIndex, join, uid, operator, value);
    }

    /**
     * count is sent as its own argument beside the array; this stub does not compare it with the
     * array's length.
     */
    public void deleteClause(byte[] compUid, int count, int[] clausesToDelete) throws ICCTException
    {
        _invoke("deleteClause", compUid, count, clausesToDelete);
    }

    /**
     * Uses the same count and index-array pair as deleteClause.
     */
    public void moveClauseUp(byte[] compUid, int count, int[] clauses) throws ICCTException
    {
        _invoke("moveClauseUp", compUid, count, clauses);
    }

    /**
     * Uses the same count and index-array pair as moveClauseUp.
     */
    public void moveClauseDown(byte[] compUid, int count, int[] clauses) throws ICCTException
    {
        _invoke("moveClauseDown", compUid, count, clauses);
    }

    /**
     * Sends the count and clause indexes and fills no holder.
     */
    public void toggleClauseBrackets(byte[] compUid, int count, int[] clauses) throws ICCTException
    {
        _invoke("toggleClauseBrackets", compUid, count, clauses);
    }

    /**
     * Uses the same inputs as toggleClauseBrackets plus a BooleanHolder for the answer.
     */
    public void bracketsCanBeAdded(byte[] compUid, int count, int[] clauses, BooleanHolder canAdd) throws ICCTException
    {
        _invoke("bracketsCanBeAdded", compUid, count, clauses, canAdd);
    }

    /**
     * Mirrors bracketsCanBeAdded, with the answer in canRemove.
     */
    public void bracketsCanBeRemoved(byte[] compUid, int count, int[] clauses, BooleanHolder canRemove) throws ICCTException
    {
        _invoke("bracketsCanBeRemoved", compUid, count, clauses, canRemove);
    }

}
