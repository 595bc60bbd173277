/*
 * Wraps variant-rule operations as remote calls. Each method sends its own name as a string, then
 * every argument in declared order, to the inherited _invoke, and returns void. Rules and targets
 * are addressed by byte-array uids. Outputs come back only through holder arguments, which the
 * caller allocates beforehand and reads afterwards. A call with no holder in its signature, such
 * as apply or clearOptionValues, reports nothing back except through ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVariantRule: each operation travels through ObjectReference._invoke.
 */
public class ICCTVariantRule extends ICCT
{
    /**
     * Takes only the rule uid; unlike applyFullVRule and applyPartialVRule, no window uid or
     * result flag is involved.
     */
    public void apply(byte[] variantRuleUid) throws ICCTException
    {
        _invoke("apply", variantRuleUid);
    }

    /**
     * The BOM window data arrives wrapped in a uidValue_u rather than a raw byte[]; two
     * byte-sequence holders, uiDs and revUIDs, are filled.
     */
    public void copy(byte[] variantRuleUid, uidValue_u bomWindowData, byteSeq_tHolder uiDs, byteSeq_tHolder revUIDs) throws ICCTException
    {
        _invoke("copy", variantRuleUid, bomWindowData, uiDs, revUIDs);
    }

    public void destroyRule(byte[] variantRuleUid) throws ICCTException
    {
        _invoke("destroyRule", variantRuleUid);
    }

    /**
     * Fills two uid byte sequences and a changed flag, all from the single vruleUid input.
     */
    public void askVRule(byte[] vruleUid, byteSeq_tHolder uiDs, byteSeq_tHolder revUIDs, BooleanHolder changed) throws ICCTException
    {
        _invoke("askVRule", vruleUid, uiDs, revUIDs, changed);
    }

    /**
     * Eleven holders come back from one round trip for a single rule uid. optionValuesHldr is a
     * stringValueSeq_tHolder, while names, descriptions, value types, units and statuses use
     * stringSeq_tHolder, and the flags arrive as longs.
     */
    public void getCompleteOptionsData(byte[] variantRuleUid, uidSeq_tHolder optionUidsHldr, uidSeq_tHolder optionRevUidsHldr, uidSeq_tHolder rootCompUidsHldr, uidSeq_tHolder rootCompRevUidsHldr, stringSeq_tHolder optionNamesHldr, stringSeq_tHolder optionDescriptionsHldr, stringSeq_tHolder optionValueTypesHldr, stringValueSeq_tHolder optionValuesHldr, stringSeq_tHolder optionUnitsHldr, stringSeq_tHolder optionStatusesHldr, longSeq_tHolder optionFlagsHldr) throws ICCTException
    {
        _invoke("getCompleteOptionsData", variantRuleUid, optionUidsHldr, optionRevUidsHldr, rootCompUidsHldr, rootCompRevUidsHldr, optionNamesHldr, optionDescriptionsHldr, optionValueTypesHldr, optionValuesHldr, optionUnitsHldr, optionStatusesHldr, optionFlagsHldr);
    }

    /**
     * Four uid-sequence holders are filled: option uids, their revisions, targets and target
     * revisions.
     */
    public void askOptions(byte[] variantRuleUid, uidSeq_tHolder optionUidsH, uidSeq_tHolder optionRevUidsH, uidSeq_tHolder targetUidsH, uidSeq_tHolder targetRevUidsH) throws ICCTException
    {
        _invoke("askOptions", variantRuleUid, optionUidsH, optionRevUidsH, targetUidsH, targetRevUidsH);
    }

    /**
     * The option is selected by rootComponentUid within the rule; the new value travels as a
     * stringValue_u.
     */
    public void setOptionValue(byte[] variantRuleUid, byte[] rootComponentUid, stringValue_u valueArg) throws ICCTException
    {
        _invoke("setOptionValue", variantRuleUid, rootComponentUid, valueArg);
    }

    /**
     * Takes the same two uid inputs as setOptionValue but fills six holders: option uid and
     * revision as byte sequences, value, description and units as strings, and index as an int.
     */
    public void askOptionValue(byte[] variantRuleUid, byte[] rootComponentUid, byteSeq_tHolder optionComponentUid, byteSeq_tHolder optionComponentRevUid, stringValue_uHolder value, IntHolder index, stringValue_uHolder description, stringValue_uHolder units) throws ICCTException
    {
        _invoke("askOptionValue", variantRuleUid, rootComponentUid, optionComponentUid, optionComponentRevUid, value, index, description, units);
    }

    /**
     * Selects one option by rootComponentUid, whereas clearOptionValues takes only the rule uid
     * and no option selector.
     */
    public void unsetOptionValue(byte[] variantRuleUid, byte[] rootComponentUid) throws ICCTException
    {
        _invoke("unsetOptionValue", variantRuleUid, rootComponentUid);
    }

    public void clearOptionValues(byte[] variantRuleUid) throws ICCTException
    {
        _invoke("clearOptionValues", variantRuleUid);
    }

    /**
     * updateKey and hardRefs are inputs only; no holder is passed, so nothing new is handed back
     * to the caller.
     */
    public void saveExistingRule(byte[] variantRuleUid, byte[] newItemRevUid, boolean updateKey, uidSeqValue_u hardRefs) throws ICCTException
    {
        _invoke("saveExistingRule", variantRuleUid, newItemRevUid, updateKey, hardRefs);
    }

    /**
     * The argument order mixes wrappers and uids: id, description, hard references, item revision
     * uid, then text. Keep that order, because _invoke receives the arguments by position.
     */
    public void saveNewRule(byte[] variantRuleUid, stringValue_u newId, stringValue_u newDescription, uidSeqValue_u hardRefs, byte[] newItemRevUid, stringValue_u newText) throws ICCTException
    {
        _invoke("saveNewRule", variantRuleUid, newId, newDescription, hardRefs, newItemRevUid, newText);
    }

    /**
     * Has the same signature as applyPartialVRule; only the operation-name string differs, so that
     * literal alone tells the two calls apart.
     */
    public void applyFullVRule(byte[] variantRuleUid, byte[] bomWindowUid, BooleanHolder enabled) throws ICCTException
    {
        _invoke("applyFullVRule", variantRuleUid, bomWindowUid, enabled);
    }

    public void applyPartialVRule(byte[] variantRuleUid, byte[] bomWindowUid, BooleanHolder enabled) throws ICCTException
    {
        _invoke("applyPartialVRule", variantRuleUid, bomWindowUid, enabled);
    }

    /**
     * Takes an option uid, not a rule uid, and fills one sequence of string values.
     */
    public void listOptionRevValues(byte[] varOptUid, stringSeqValue_uHolder optValsH) throws ICCTException
    {
        _invoke("listOptionRevValues", varOptUid, optValsH);
    }

    /**
     * Lists by revision uid; rule uids and their revision uids return in two separate holders.
     */
    public void listVRules(byte[] revisionUid, uidSeq_tHolder uidsH, uidSeq_tHolder revUidsH) throws ICCTException
    {
        _invoke("listVRules", revisionUid, uidsH, revUidsH);
    }

    /**
     * Four string-sequence holders are filled for one rule in one window: items, options,
     * descriptions and values.
     */
    public void askVRuleText(byte[] ruleUid, byte[] windowUid, stringSeqValue_uHolder itemsH, stringSeqValue_uHolder optionsH, stringSeqValue_uHolder descriptionsH, stringSeqValue_uHolder valuesH) throws ICCTException
    {
        _invoke("askVRuleText", ruleUid, windowUid, itemsH, optionsH, descriptionsH, valuesH);
    }

    /**
     * Maps a value to its position: the string goes in and an int index comes out.
     * askOptionIndexValue goes the opposite way.
     */
    public void askOptionValueIndex(byte[] variantRuleUid, byte[] rootComponentUid, stringValue_u newValue, IntHolder valueIndex) throws ICCTException
    {
        _invoke("askOptionValueIndex", variantRuleUid, rootComponentUid, newValue, valueIndex);
    }

    /**
     * The index is a plain int passed by value; the matching string is written into newValue.
     */
    public void askOptionIndexValue(byte[] variantRuleUid, byte[] rootComponentUid, int valueIndex, stringValue_uHolder newValue) throws ICCTException
    {
        _invoke("askOptionIndexValue", variantRuleUid, rootComponentUid, valueIndex, newValue);
    }

}
