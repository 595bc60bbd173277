/*
 * Forwards every rule, transfer-mode, session, import and export request to a remote object by
 * passing an operation name and the arguments, in declared order, to the inherited _invoke. No
 * method returns a value: results come back only through the holder arguments, and failures
 * surface as ICCTException. Rules come in four parallel families, closure, filter, action and
 * property set, each with get-by-name, get-by-scope, add, modify and remove forms. Transfer modes
 * are built in one createTransferMode call and then adjusted one attribute at a time by the
 * setters.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPIEService: each operation travels through ObjectReference._invoke.
 */
public class ICCTPIEService extends ObjectReference
{
    /**
     * The result is left in the holder rather than returned, so the caller must supply a holder
     * and read its value after the call.
     */
    public void getClosureRuleByName(byte[] name, pieRulesInfo_sHolder closureRuleByName) throws ICCTException
    {
        _invoke("getClosureRuleByName", name, closureRuleByName);
    }

    /**
     * The string literal, not the Java method name, is what reaches _invoke, so editing the
     * literal changes the request even if the method name stays the same.
     */
    public void getFilterRuleByName(byte[] name, pieRulesInfo_sHolder filterRuleByName) throws ICCTException
    {
        _invoke("getFilterRuleByName", name, filterRuleByName);
    }

    /**
     * Differs from the other by-name lookups only in its result type: action rules fill a
     * pieActionInfo_sHolder, not a pieRulesInfo_sHolder.
     */
    public void getActionRuleByName(byte[] name, pieActionInfo_sHolder actionRuleByName) throws ICCTException
    {
        _invoke("getActionRuleByName", name, actionRuleByName);
    }

    /**
     * Property sets share the pieRulesInfo_sHolder result type with closure and filter rules.
     */
    public void getPropertySetByName(byte[] name, pieRulesInfo_sHolder propertySetByName) throws ICCTException
    {
        _invoke("getPropertySetByName", name, propertySetByName);
    }

    /**
     * Scope lookups take an int instead of a name and fill a sequence holder, so one call can
     * yield several rules.
     */
    public void getClosureRuleByScope(int scope, pieRulesInfoSeq_tHolder closureRuleByScope) throws ICCTException
    {
        _invoke("getClosureRuleByScope", scope, closureRuleByScope);
    }

    public void getFilterRuleByScope(int scope, pieRulesInfoSeq_tHolder filterRuleByScope) throws ICCTException
    {
        _invoke("getFilterRuleByScope", scope, filterRuleByScope);
    }

    /**
     * The action family again uses its own sequence holder, pieActionInfoSeq_tHolder, where the
     * other scope lookups use pieRulesInfoSeq_tHolder.
     */
    public void getActionRuleByScope(int scope, pieActionInfoSeq_tHolder actionRuleByScope) throws ICCTException
    {
        _invoke("getActionRuleByScope", scope, actionRuleByScope);
    }

    public void getPropertySetByScope(int scope, pieRulesInfoSeq_tHolder propertySetByScope) throws ICCTException
    {
        _invoke("getPropertySetByScope", scope, propertySetByScope);
    }

    /**
     * The name travels as raw bytes while the description and clauses are wrapped in stringValue_u
     * and stringSeqValue_u; the new rule's bytes come back in ruleObj, the same byte[] type that
     * the modify and remove calls take as ruleUid.
     */
    public void addClosureRule(byte[] name, stringValue_u desc, int scope, stringSeqValue_u ruleClausesSeq, byteSeq_tHolder ruleObj) throws ICCTException
    {
        _invoke("addClosureRule", name, desc, scope, ruleClausesSeq, ruleObj);
    }

    public void addFilterRule(byte[] name, stringValue_u desc, int scope, stringSeqValue_u ruleClausesSeq, byteSeq_tHolder ruleObj) throws ICCTException
    {
        _invoke("addFilterRule", name, desc, scope, ruleClausesSeq, ruleObj);
    }

    /**
     * Action rules carry an int location and a className instead of a clause sequence, and _invoke
     * receives them in exactly this parameter order.
     */
    public void addActionRule(byte[] name, stringValue_u desc, int scope, int location, byte[] className, byteSeq_tHolder ruleObj) throws ICCTException
    {
        _invoke("addActionRule", name, desc, scope, location, className, ruleObj);
    }

    public void addPropertySet(byte[] name, stringValue_u desc, int scope, stringSeqValue_u ruleClausesSeq, byteSeq_tHolder ruleObj) throws ICCTException
    {
        _invoke("addPropertySet", name, desc, scope, ruleClausesSeq, ruleObj);
    }

    /**
     * Modify calls address an existing rule by ruleUid and have no output holder, so an
     * ICCTException is the only sign the change did not happen.
     */
    public void modifyClosureRule(byte[] ruleUid, stringValue_u desc, int scope, stringSeqValue_u ruleClausesSeq) throws ICCTException
    {
        _invoke("modifyClosureRule", ruleUid, desc, scope, ruleClausesSeq);
    }

    public void modifyFilterRule(byte[] ruleUid, stringValue_u desc, int scope, stringSeqValue_u ruleClausesSeq) throws ICCTException
    {
        _invoke("modifyFilterRule", ruleUid, desc, scope, ruleClausesSeq);
    }

    /**
     * Mirrors addActionRule without the name and output: location and className replace the clause
     * sequence.
     */
    public void modifyActionRule(byte[] ruleUid, stringValue_u desc, int scope, int location, byte[] className) throws ICCTException
    {
        _invoke("modifyActionRule", ruleUid, desc, scope, location, className);
    }

    public void modifyPropertySet(byte[] setUid, stringValue_u desc, int scope, stringSeqValue_u ruleClausesSeq) throws ICCTException
    {
        _invoke("modifyPropertySet", setUid, desc, scope, ruleClausesSeq);
    }

    /**
     * Removal needs only the rule's byte identifier.
     */
    public void removeClosureRule(byte[] ruleUid) throws ICCTException
    {
        _invoke("removeClosureRule", ruleUid);
    }

    public void removeFilterRule(byte[] ruleUid) throws ICCTException
    {
        _invoke("removeFilterRule", ruleUid);
    }

    public void removeActionRule(byte[] ruleUid) throws ICCTException
    {
        _invoke("removeActionRule", ruleUid);
    }

    public void removePropertySet(byte[] setUid) throws ICCTException
    {
        _invoke("removePropertySet", setUid);
    }

    /**
     * All three naming inputs are wrapped strings; the session comes back as bytes in sessionObj,
     * the same byte[] type the session methods below take as sessionUid.
     */
    public void createPIESession(stringValue_u sessionName, stringValue_u dirName, stringValue_u fileName, byteSeq_tHolder sessionObj) throws ICCTException
    {
        _invoke("createPIESession", sessionName, dirName, fileName, sessionObj);
    }

    /**
     * Each element of uids is one object's byte identifier; nothing is returned beyond a possible
     * ICCTException.
     */
    public void exportObjectsInSession(byte[] sessionUid, byte[][] uids) throws ICCTException
    {
        _invoke("exportObjectsInSession", sessionUid, uids);
    }

    /**
     * The overwrite flag is forwarded unchanged, and the identifiers produced by the import are
     * delivered through uidSeqValue.
     */
    public void importObjectsInSession(byte[] sessionUid, boolean overwrite, uidSeqValue_uHolder uidSeqValue) throws ICCTException
    {
        _invoke("importObjectsInSession", sessionUid, overwrite, uidSeqValue);
    }

    /**
     * Combines session naming and the object list in one call, returning the session's bytes in
     * sessionObj.
     */
    public void exportObjects(stringValue_u sessionName, stringValue_u dirName, stringValue_u fileName, byte[][] uids, byteSeq_tHolder sessionObj) throws ICCTException
    {
        _invoke("exportObjects", sessionName, dirName, fileName, uids, sessionObj);
    }

    /**
     * Ten arguments go to _invoke in declared order; four of them are outputs: logName and
     * dumpName as bytes, a wrapped string in plmxmlTickHolder and a flag in enabled.
     */
    public void exportObjectsToPLMXML(stringValue_u nameString, byte[][] uids, stringValue_u dirname, stringValue_u filename, stringValue_u transferMode, stringValue_u pdiSeverInfo, byteSeq_tHolder logName, byteSeq_tHolder dumpName, stringValue_uHolder plmxmlTickHolder, BooleanHolder enabled) throws ICCTException
    {
        _invoke("exportObjectsToPLMXML", nameString, uids, dirname, filename, transferMode, pdiSeverInfo, logName, dumpName, plmxmlTickHolder, enabled);
    }

    /**
     * Unlike every other method here the input is a plain String, and the answer is read from
     * isDone.value after the call.
     */
    public void isDone(String cur, BooleanHolder isDone) throws ICCTException
    {
        _invoke("isDone", cur, isDone);
    }

    /**
     * Same layout as exportObjectsToPLMXML with attrUids inserted right after uids, so positions
     * of all later arguments shift by one.
     */
    public void exportObjectsToJT(stringValue_u nameString, byte[][] uids, byte[][] attrUids, stringValue_u dirname, stringValue_u filename, stringValue_u transferMode, stringValue_u pdiSeverInfo, byteSeq_tHolder logName, byteSeq_tHolder dumpName, stringValue_uHolder jtTickHolder, BooleanHolder enabled) throws ICCTException
    {
        _invoke("exportObjectsToJT", nameString, uids, attrUids, dirname, filename, transferMode, pdiSeverInfo, logName, dumpName, jtTickHolder, enabled);
    }

    /**
     * The three identifiers arrive wrapped as uidValue_u rather than raw bytes, lineType is an
     * int, and enabled is the only output.
     */
    public void exportProductViewStructure(stringValue_u nameString, uidValue_u productViewUid, uidValue_u productViewTypeUid, uidValue_u topItemRevUid, stringValue_u dirname, stringValue_u pdiSeverInfo, int lineType, BooleanHolder enabled) throws ICCTException
    {
        _invoke("exportProductViewStructure", nameString, productViewUid, productViewTypeUid, topItemRevUid, dirname, pdiSeverInfo, lineType, enabled);
    }

    /**
     * The session is named by raw bytes here, and the ticket comes back as a wrapped string in
     * tktHolder.
     */
    public void exportObjectsInSessionToPLMXML(byte[] sessionName, byte[][] uids, stringValue_u dirName, stringValue_u dataDirName, byteSeq_tHolder logName, byteSeq_tHolder dumpName, stringValue_uHolder tktHolder) throws ICCTException
    {
        _invoke("exportObjectsInSessionToPLMXML", sessionName, uids, dirName, dataDirName, logName, dumpName, tktHolder);
    }

    /**
     * The ticket returns as bytes in ticketHolder, whereas the export calls return theirs in a
     * stringValue_uHolder.
     */
    public void importObjectsFromPLMXML(stringValue_u nameString, byte[] dataFileName, byte[] value, byte[] overrideRevUid, stringValue_u pdiSeverInfo, BooleanHolder enabled, byteSeq_tHolder ticketHolder) throws ICCTException
    {
        _invoke("importObjectsFromPLMXML", nameString, dataFileName, value, overrideRevUid, pdiSeverInfo, enabled, ticketHolder);
    }

    /**
     * Two separate byte outputs are filled, firstNameHolder and secondNameHolder.
     */
    public void importObjectsInSessionFromPLMXML(byte[] sessionUid, byte[] dataFileName, byte[] value, byte[] bulkFileName, byteSeq_tHolder firstNameHolder, byteSeq_tHolder secondNameHolder) throws ICCTException
    {
        _invoke("importObjectsInSessionFromPLMXML", sessionUid, dataFileName, value, bulkFileName, firstNameHolder, secondNameHolder);
    }

    /**
     * Returns two things at once: the session bytes in sessionObj and the imported identifiers in
     * uidSeqValue.
     */
    public void importObjects(stringValue_u name, stringValue_u dirname, stringValue_u filename, byteSeq_tHolder sessionObj, uidSeqValue_uHolder uidSeqValue) throws ICCTException
    {
        _invoke("importObjects", name, dirname, filename, sessionObj, uidSeqValue);
    }

    /**
     * Only reads: the string sequence of types lands in typesHolder.
     */
    public void getObjectDetailsForImport(byte[] sessionUid, byte[] dirName, byte[] revRuleName, stringSeqValue_uHolder typesHolder) throws ICCTException
    {
        _invoke("getObjectDetailsForImport", sessionUid, dirName, revRuleName, typesHolder);
    }

    /**
     * Types are supplied as byte[][], one byte array per type, and the imported identifiers come
     * back in uidSeqValue.
     */
    public void importObjectsWithSpecifiedValues(byte[] sessionUid, byte[] dirName, byte[] revRuleName, byte[][] objectTypes, uidSeqValue_uHolder uidSeqValue) throws ICCTException
    {
        _invoke("importObjectsWithSpecifiedValues", sessionUid, dirName, revRuleName, objectTypes, uidSeqValue);
    }

    /**
     * Takes two byte identifiers and produces no output.
     */
    public void setPIESessionICContext(byte[] sessionUid, byte[] tUid) throws ICCTException
    {
        _invoke("setPIESessionICContext", sessionUid, tUid);
    }

    public void deletePIESession(byte[] sessionUid) throws ICCTException
    {
        _invoke("deletePIESession", sessionUid);
    }

    /**
     * The mode is addressed by its byte identifier alone.
     */
    public void removeTransferMode(byte[] modeUid) throws ICCTException
    {
        _invoke("removeTransferMode", modeUid);
    }

    public void getPIESessionLogLines(byte[] sessionUid, stringSeqValue_uHolder lineHolder) throws ICCTException
    {
        _invoke("getPIESessionLogLines", sessionUid, lineHolder);
    }

    /**
     * The context is sent as raw bytes and a single transfer-mode record is returned in tmHolder.
     */
    public void getTransferModeForContext(byte[] contextString, pieTransferModeInfo_sHolder tmHolder) throws ICCTException
    {
        _invoke("getTransferModeForContext", contextString, tmHolder);
    }

    /**
     * Takes no input at all; the only argument is the sequence holder that receives the
     * transfer-mode records.
     */
    public void extentTransferModes(pieTransferModeInfoSeq_tHolder tmatHolder) throws ICCTException
    {
        _invoke("extentTransferModes", tmatHolder);
    }

    /**
     * Twelve arguments in fixed order: rule and set identifiers go as raw byte[], the config, file
     * and action lists as uidSeqValue_u, and the new mode's bytes return in tmObj.
     */
    public void createTransferMode(stringValue_u tmName, stringValue_u tmDesc, byte[] ctxStr, byte[] closureRuleUid, byte[] filterRuleUid, byte[] setUid, int direction, boolean incremental, uidSeqValue_u configSeq, uidSeqValue_u filesSeq, uidSeqValue_u actionSeq, byteSeq_tHolder tmObj) throws ICCTException
    {
        _invoke("createTransferMode", tmName, tmDesc, ctxStr, closureRuleUid, filterRuleUid, setUid, direction, incremental, configSeq, filesSeq, actionSeq, tmObj);
    }

    /**
     * This and each setter below changes one attribute that createTransferMode also takes,
     * addressing the mode by modeUid.
     */
    public void setContextStringForTransferMode(byte[] modeUid, byte[] ctxStr) throws ICCTException
    {
        _invoke("setContextStringForTransferMode", modeUid, ctxStr);
    }

    public void setXSLTForTransferMode(byte[] modeUid, uidSeqValue_u filesSeq) throws ICCTException
    {
        _invoke("setXSLTForTransferMode", modeUid, filesSeq);
    }

    /**
     * direction is the same int that createTransferMode accepts.
     */
    public void setTransferModeDirection(byte[] modeUid, int direction) throws ICCTException
    {
        _invoke("setTransferModeDirection", modeUid, direction);
    }

    public void setTransferModeIncrementalInfo(byte[] modeUid, boolean incremental) throws ICCTException
    {
        _invoke("setTransferModeIncrementalInfo", modeUid, incremental);
    }

    public void setTransferModeClosureRule(byte[] modeUid, byte[] closureRuleUid) throws ICCTException
    {
        _invoke("setTransferModeClosureRule", modeUid, closureRuleUid);
    }

    public void setTransferModeFilter(byte[] modeUid, byte[] filterRuleUid) throws ICCTException
    {
        _invoke("setTransferModeFilter", modeUid, filterRuleUid);
    }

    public void setTransferModePropertySet(byte[] modeUid, byte[] propertySetUid) throws ICCTException
    {
        _invoke("setTransferModePropertySet", modeUid, propertySetUid);
    }

    /**
     * Replaces the config list with a uidSeqValue_u, the wrapper createTransferMode uses for
     * configSeq.
     */
    public void setTransferModeConfigObjs(byte[] modeUid, uidSeqValue_u cfgSeq) throws ICCTException
    {
        _invoke("setTransferModeConfigObjs", modeUid, cfgSeq);
    }

    public void setTransferModeActionLists(byte[] modeUid, uidSeqValue_u actionSeq) throws ICCTException
    {
        _invoke("setTransferModeActionLists", modeUid, actionSeq);
    }

    /**
     * titleSeq is a wrapped sequence while values is a plain array of stringValue_u.
     */
    public void addPIESessionInfo(byte[] sessionUid, stringSeqValue_u titleSeq, stringValue_u[] values) throws ICCTException
    {
        _invoke("addPIESessionInfo", sessionUid, titleSeq, values);
    }

    /**
     * Fills two outputs in one call: identifiers in uidSeqValue and long values in errHolder.
     */
    public void getPIESessionErrors(byte[] sessionUid, uidSeqValue_uHolder uidSeqValue, longSeqValue_uHolder errHolder) throws ICCTException
    {
        _invoke("getPIESessionErrors", sessionUid, uidSeqValue, errHolder);
    }

    /**
     * Titles and values come back in two separate holders of different types.
     */
    public void askPIESessionInfo(byte[] sessionUid, stringSeqValue_uHolder titleHolder, stringValueSeq_tHolder valuesHolder) throws ICCTException
    {
        _invoke("askPIESessionInfo", sessionUid, titleHolder, valuesHolder);
    }

    /**
     * The only argument is the output holder.
     */
    public void getActionHandleNames(stringValueSeq_tHolder valuesHolder) throws ICCTException
    {
        _invoke("getActionHandleNames", valuesHolder);
    }

    public void getFilterHandlerNames(stringValueSeq_tHolder valuesHolder) throws ICCTException
    {
        _invoke("getFilterHandlerNames", valuesHolder);
    }

    /**
     * Each element of uids is one byte identifier; the resulting identifiers arrive in
     * persistentObjects.
     */
    public void getPersistentObjects(byte[][] uids, uidSeqValue_uHolder persistentObjects) throws ICCTException
    {
        _invoke("getPersistentObjects", uids, persistentObjects);
    }

    /**
     * Besides the string values, an int is returned in intHolder.
     */
    public void getAttributesValues(byte[] windowUid, IntHolder intHolder, stringValueSeq_tHolder valuesHolder) throws ICCTException
    {
        _invoke("getAttributesValues", windowUid, intHolder, valuesHolder);
    }

}
