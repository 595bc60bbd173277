/*
 * Forwards line-level operations to a remote server. Each method only hands _invoke, inherited
 * from ICCT, a string literal naming the operation, followed by its own parameters in declared
 * order. Each literal matches its Java method name, including the capitalized Connect, so changing
 * a literal or reordering parameters changes what reaches the server. Every method returns void,
 * so results reach the caller only through the Holder-typed arguments it passes in and reads
 * afterwards. Lines are addressed by raw byte[] uids, and any ICCTException raised by _invoke
 * propagates uncaught.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOMLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOMLine extends ICCT
{
    /**
     * The new child is identified by three uidValue_u wrappers (itemArg, revArg, poArg) under
     * parentUid, and the call fills consoleString and consoleType. legacy and viewTypeArg sit
     * between the inputs and those two holders.
     */
    public void add(byte[] parentUid, uidValue_u itemArg, uidValue_u revArg, uidValue_u poArg, boolean legacy, stringValue_u viewTypeArg, byteSeq_tHolder consoleString, byteSeq_tHolder consoleType) throws ICCTException
    {
        _invoke("add", parentUid, itemArg, revArg, poArg, legacy, viewTypeArg, consoleString, consoleType);
    }

    /**
     * Unlike add, this takes an existing bomLineUid and places legacy last, both in the signature
     * and in the arguments sent to _invoke.
     */
    public void addline(byte[] parentUid, byte[] bomLineUid, boolean substitute, stringValue_u viewTypeArg, byteSeq_tHolder consoleString, byteSeq_tHolder consoleType, boolean legacy) throws ICCTException
    {
        _invoke("addline", parentUid, bomLineUid, substitute, viewTypeArg, consoleString, consoleType, legacy);
    }

    /**
     * Same shape as addGDELine except that it has no returnWrongFind; addGDELine sends that flag
     * as its last argument.
     */
    public void addGDE(byte[] parentUid, uidValue_u goUid, stringValue_u criteriav, byteSeq_tHolder consoleString, byteSeq_tHolder consoleType) throws ICCTException
    {
        _invoke("addGDE", parentUid, goUid, criteriav, consoleString, consoleType);
    }

    public void addGDELine(byte[] parentUid, uidValue_u goUid, stringValue_u criteriaArg, byteSeq_tHolder consoleString, byteSeq_tHolder consoleType, boolean returnWrongFind) throws ICCTException
    {
        _invoke("addGDELine", parentUid, goUid, criteriaArg, consoleString, consoleType, returnWrongFind);
    }

    /**
     * Takes the same (bomLineUid, predecessorLineUid) pair as removePredecessor, so the two calls
     * mirror each other argument for argument.
     */
    public void addPredecessor(byte[] bomLineUid, byte[] predecessorLineUid) throws ICCTException
    {
        _invoke("addPredecessor", bomLineUid, predecessorLineUid);
    }

    public void removePredecessor(byte[] bomLineUid, byte[] predecessorLineUid) throws ICCTException
    {
        _invoke("removePredecessor", bomLineUid, predecessorLineUid);
    }

    /**
     * removeAll is forwarded as given; removeAppearance sends the same three arguments in the same
     * order under a different operation name.
     */
    public void linkToAppearance(byte[] bomLineUid, byte[] appearanceUid, boolean removeAll) throws ICCTException
    {
        _invoke("linkToAppearance", bomLineUid, appearanceUid, removeAll);
    }

    public void removeAppearance(byte[] bomLineUid, byte[] appearanceUid, boolean removeAll) throws ICCTException
    {
        _invoke("removeAppearance", bomLineUid, appearanceUid, removeAll);
    }

    /**
     * removeAll is an input here, sent before the uids holder that receives the result.
     */
    public void askLinkedAppearance(byte[] bomLineUid, boolean removeAll, uidSeq_tHolder uids) throws ICCTException
    {
        _invoke("askLinkedAppearance", bomLineUid, removeAll, uids);
    }

    /**
     * spvs receives the uid sequence the server returns for the given pathArg.
     */
    public void askAppearanceLinks(byte[] bomLineUid, stringValue_u pathArg, uidSeq_tHolder spvs) throws ICCTException
    {
        _invoke("askAppearanceLinks", bomLineUid, pathArg, spvs);
    }

    /**
     * bomline and controlDocName both travel as raw byte arrays, and the generated content is read
     * from fileHolder after the call returns.
     */
    public void generateXML(byte[] bomline, byte[] controlDocName, byteSeq_tHolder fileHolder) throws ICCTException
    {
        _invoke("generateXML", bomline, controlDocName, fileHolder);
    }

    /**
     * poArg is an input wrapper, and seqNoArg is the holder through which the sequence number
     * comes back as a string value.
     */
    public void getNewSequenceNumber(byte[] bomLineUid, uidValue_u poArg, stringValue_uHolder seqNoArg) throws ICCTException
    {
        _invoke("getNewSequenceNumber", bomLineUid, poArg, seqNoArg);
    }

    /**
     * pack, unpack and isPacked each take a single line uid; isPacked reports through its
     * BooleanHolder because the method returns nothing.
     */
    public void pack(byte[] packLineUid) throws ICCTException
    {
        _invoke("pack", packLineUid);
    }

    public void unpack(byte[] unpackLineUid) throws ICCTException
    {
        _invoke("unpack", unpackLineUid);
    }

    public void isPacked(byte[] bomlineUid, BooleanHolder isPacked) throws ICCTException
    {
        _invoke("isPacked", bomlineUid, isPacked);
    }

    /**
     * completePrecision is sent as a plain boolean, not through a holder, so nothing comes back
     * from this call.
     */
    public void setPrecision(byte[] bomLineUid, boolean completePrecision) throws ICCTException
    {
        _invoke("setPrecision", bomLineUid, completePrecision);
    }

    /**
     * Keyed by an occurrence thread uid rather than a line uid, like getOptionals.
     */
    public void listAlternates(byte[] occurrenceThreadUid, uidSeq_tHolder uidHolder) throws ICCTException
    {
        _invoke("listAlternates", occurrenceThreadUid, uidHolder);
    }

    /**
     * enabled is a BooleanHolder, not a boolean, so the flag travels as an out-capable carrier.
     */
    public void preferAlternate(byte[] bomlineUid, BooleanHolder enabled) throws ICCTException
    {
        _invoke("preferAlternate", bomlineUid, enabled);
    }

    public void isSubstitutable(byte[] bomlineUid, BooleanHolder isSubstitutable) throws ICCTException
    {
        _invoke("isSubstitutable", bomlineUid, isSubstitutable);
    }

    /**
     * Sends the same item, revision and poArg triple as add, but without legacy, a view type or
     * console holders.
     */
    public void substitute(byte[] parentUid, uidValue_u itemArg, uidValue_u revArg, uidValue_u poArg) throws ICCTException
    {
        _invoke("substitute", parentUid, itemArg, revArg, poArg);
    }

    public void cut(byte[] bomlineUid) throws ICCTException
    {
        _invoke("cut", bomlineUid);
    }

    /**
     * argu carries the effectivity input; askOccurrenceEffectivity returns the corresponding id
     * and type through two byteSeq_t holders.
     */
    public void setOccurrenceEffectivity(byte[] bomlineUid, uidValue_u argu) throws ICCTException
    {
        _invoke("setOccurrenceEffectivity", bomlineUid, argu);
    }

    public void askOccurrenceEffectivity(byte[] bomlineUid, byteSeq_tHolder id, byteSeq_tHolder type) throws ICCTException
    {
        _invoke("askOccurrenceEffectivity", bomlineUid, id, type);
    }

    /**
     * createRemoveIce has the identical signature; only the operation name given to _invoke
     * differs, and both return an id and a type through holders.
     */
    public void createAddIce(byte[] bomlineUid, byteSeq_tHolder iceID, byteSeq_tHolder iceType) throws ICCTException
    {
        _invoke("createAddIce", bomlineUid, iceID, iceType);
    }

    public void createRemoveIce(byte[] bomlineUid, byteSeq_tHolder iceID, byteSeq_tHolder iceType) throws ICCTException
    {
        _invoke("createRemoveIce", bomlineUid, iceID, iceType);
    }

    /**
     * unpackLines is forwarded as a flag alongside the line uid, and no result comes back.
     */
    public void loadAncestors(byte[] bomLineUid, boolean unpackLines) throws ICCTException
    {
        _invoke("loadAncestors", bomLineUid, unpackLines);
    }

    /**
     * uid and oldBl are both raw line uids, compareMode and delta are sent as shorts, and
     * statusArg receives the boolean outcome.
     */
    public void bomCompare(byte[] uid, byte[] oldBl, short compareMode, short delta, BooleanHolder statusArg) throws ICCTException
    {
        _invoke("bomCompare", uid, oldBl, compareMode, delta, statusArg);
    }

    /**
     * Needs no line uid: useCache is the only input, and two string sequences come back filled.
     */
    public void bomCompareModes(boolean useCache, stringSeq_tHolder modeListArg, stringSeq_tHolder modeDisplayListArg) throws ICCTException
    {
        _invoke("bomCompareModes", useCache, modeListArg, modeDisplayListArg);
    }

    /**
     * Compared with bomCompare, this sends a params string value in place of delta, with
     * compareMode placed after it.
     */
    public void bomCompareExecute(byte[] uid, byte[] oldBl, stringValue_u params, short compareMode, BooleanHolder statusArg) throws ICCTException
    {
        _invoke("bomCompareExecute", uid, oldBl, params, compareMode, statusArg);
    }

    /**
     * Reads the report for uid into a string sequence and a uid sequence.
     */
    public void bomCompareReport(byte[] uid, stringSeq_tHolder reportLinesArg, uidSeq_tHolder compareItemsArg) throws ICCTException
    {
        _invoke("bomCompareReport", uid, reportLinesArg, compareItemsArg);
    }

    public void getRemoteChildren(byte[] uid, uidSeq_tHolder uidSeq) throws ICCTException
    {
        _invoke("getRemoteChildren", uid, uidSeq);
    }

    /**
     * Accepts many uids at once as byte[][], and the element uids and element types come back in
     * two separate holders.
     */
    public void askRemoteObjectPublicationRecords(byte[][] uids, uidSeq_tHolder elementUids, uidSeq_tHolder elementTypes) throws ICCTException
    {
        _invoke("askRemoteObjectPublicationRecords", uids, elementUids, elementTypes);
    }

    /**
     * Four holders come back: a uid sequence and a type sequence for a left side, and the same
     * pair for a right side.
     */
    public void bomCompareListBomlines(byte[] which, uidSeq_tHolder leftUids, uidSeq_tHolder leftTypes, uidSeq_tHolder rightUids, uidSeq_tHolder rightTypes) throws ICCTException
    {
        _invoke("bomCompareListBomlines", which, leftUids, leftTypes, rightUids, rightTypes);
    }

    public void bomCompareClear(byte[] uid) throws ICCTException
    {
        _invoke("bomCompareClear", uid);
    }

    /**
     * This single-uid form and bomCompareClearStopLine each take one uid, while
     * bomCompareSetStopLines takes a bomlineUid plus a byte[][] of uids.
     */
    public void bomCompareSetStopLine(byte[] uid) throws ICCTException
    {
        _invoke("bomCompareSetStopLine", uid);
    }

    public void bomCompareSetStopLines(byte[] bomlineUid, byte[][] uids) throws ICCTException
    {
        _invoke("bomCompareSetStopLines", bomlineUid, uids);
    }

    public void bomCompareClearStopLine(byte[] uid) throws ICCTException
    {
        _invoke("bomCompareClearStopLine", uid);
    }

    /**
     * Besides the line uids and types, diffFlags is returned as a long sequence.
     */
    public void bomCompareListDiffs(byte[] uid, uidSeq_tHolder diffLineUids, uidSeq_tHolder diffLineTypes, longSeq_tHolder diffFlags) throws ICCTException
    {
        _invoke("bomCompareListDiffs", uid, diffLineUids, diffLineTypes, diffFlags);
    }

    /**
     * revLineArg is wrapped as a uidValue_u while incContext is a raw uid; two token lists come
     * back.
     */
    public void getIncrementalChanges(byte[] uid, uidValue_u revLineArg, byte[] incContext, uidSeq_tHolder elemsTokenLst, uidSeq_tHolder chgsTokenLst) throws ICCTException
    {
        _invoke("getIncrementalChanges", uid, revLineArg, incContext, elemsTokenLst, chgsTokenLst);
    }

    /**
     * Sends dupType and then four stringValue_u inputs in declared order, and the call fills
     * consoleString and consoleType.
     */
    public void createVi(byte[] currentBLUid, boolean dupType, stringValue_u dataSetNameArg, stringValue_u viNameArg, stringValue_u viRevisionArg, stringValue_u variantCommentsArg, byteSeq_tHolder consoleString, byteSeq_tHolder consoleType) throws ICCTException
    {
        _invoke("createVi", currentBLUid, dupType, dataSetNameArg, viNameArg, viRevisionArg, variantCommentsArg, consoleString, consoleType);
    }

    public void configureInVi(byte[] currentBLUid, byte[] viItemUid) throws ICCTException
    {
        _invoke("configureInVi", currentBLUid, viItemUid);
    }

    /**
     * The answer arrives only in the BooleanHolder.
     */
    public void askCanSearchForViFromParent(byte[] childLineUid, BooleanHolder canSearchForViFromParent) throws ICCTException
    {
        _invoke("askCanSearchForViFromParent", childLineUid, canSearchForViFromParent);
    }

    /**
     * Six input arrays (itemUids, options, operators, valueTypes, lowValues, highValues) are
     * followed by six holders (spvs, opts, ops, vts, lvs, hvs), and all are forwarded in declared
     * order. operators and valueTypes are int arrays, while the rest of the inputs are byte[][].
     */
    public void mapViRequirementsFromParent(byte[] childLineUid, byte[][] itemUids, byte[][] options, int[] operators, int[] valueTypes, byte[][] lowValues, byte[][] highValues, uidSeqValue_uHolder spvs, stringSeqValue_uHolder opts, longSeqValue_uHolder ops, longSeqValue_uHolder vts, stringSeqValue_uHolder lvs, stringSeqValue_uHolder hvs) throws ICCTException
    {
        _invoke("mapViRequirementsFromParent", childLineUid, itemUids, options, operators, valueTypes, lowValues, highValues, spvs, opts, ops, vts, lvs, hvs);
    }

    /**
     * removeFromConnection has the same (parentUid, byte[][]) shape under a different operation
     * name.
     */
    public void addToConnection(byte[] parentUid, byte[][] bomLineUids) throws ICCTException
    {
        _invoke("addToConnection", parentUid, bomLineUids);
    }

    /**
     * Two string values come before the bomLineUids, whereas Connect takes four, and both return
     * the console pair through holders.
     */
    public void connectUsingGDELink(stringValue_u stringValue, stringValue_u secondStringValue, byte[][] bomLineUids, byteSeq_tHolder consoleString, byteSeq_tHolder consoleType) throws ICCTException
    {
        _invoke("connectUsingGDELink", stringValue, secondStringValue, bomLineUids, consoleString, consoleType);
    }

    /**
     * The operation name is capitalized both here and in the literal, and the literal is what
     * _invoke receives.
     */
    public void Connect(stringValue_u stringValue, stringValue_u secondStringValue, stringValue_u thirdStringValue, stringValue_u fourthStringValue, byte[][] bomLineUids, byteSeq_tHolder consoleString, byteSeq_tHolder consoleType) throws ICCTException
    {
        _invoke("Connect", stringValue, secondStringValue, thirdStringValue, fourthStringValue, bomLineUids, consoleString, consoleType);
    }

    public void removeFromConnection(byte[] parentUid, byte[][] bomLineUids) throws ICCTException
    {
        _invoke("removeFromConnection", parentUid, bomLineUids);
    }

    public void disconnect(byte[] childPortUid) throws ICCTException
    {
        _invoke("disconnect", childPortUid);
    }

    /**
     * Returns connected port uids and their types through two uidSeq_t holders.
     */
    public void listConnectedPorts(byte[] parentUid, uidSeq_tHolder parentUids, uidSeq_tHolder parentTypes) throws ICCTException
    {
        _invoke("listConnectedPorts", parentUid, parentUids, parentTypes);
    }

    /**
     * featureBvrUid is a raw uid and childCommentsArg a wrapped string; the call fills the console
     * pair.
     */
    public void assignAsChild(byte[] parentUid, byte[] featureBvrUid, stringValue_u childCommentsArg, byteSeq_tHolder consoleString, byteSeq_tHolder consoleType) throws ICCTException
    {
        _invoke("assignAsChild", parentUid, featureBvrUid, childCommentsArg, consoleString, consoleType);
    }

    public void removeImplementedBy(byte[] parentUid, byte[][] bomLineUids) throws ICCTException
    {
        _invoke("removeImplementedBy", parentUid, bomLineUids);
    }

    public void removeRealizedBy(byte[] parentUid, byte[][] bomLineUids) throws ICCTException
    {
        _invoke("removeRealizedBy", parentUid, bomLineUids);
    }

    /**
     * Sets a single childUid, while removeImplementedBy removes a byte[][] of lines; setRealizedBy
     * and removeRealizedBy follow the same single-versus-array split.
     */
    public void setImplementedBy(byte[] parentUid, byte[] childUid) throws ICCTException
    {
        _invoke("setImplementedBy", parentUid, childUid);
    }

    public void setRealizedBy(byte[] parentUid, byte[] portUid) throws ICCTException
    {
        _invoke("setRealizedBy", parentUid, portUid);
    }

    /**
     * getImplementedBy and getRealizedBy share this shape: child uids and child types come back in
     * two holders.
     */
    public void getImplementedBy(byte[] parentUid, uidSeq_tHolder childUids, uidSeq_tHolder childTypes) throws ICCTException
    {
        _invoke("getImplementedBy", parentUid, childUids, childTypes);
    }

    public void getRealizedBy(byte[] parentUid, uidSeq_tHolder childUids, uidSeq_tHolder childTypes) throws ICCTException
    {
        _invoke("getRealizedBy", parentUid, childUids, childTypes);
    }

    /**
     * The double is sent by value, and askSignalLineValue reads it back through a DoubleHolder.
     */
    public void setSignalLineValue(byte[] bomlineUid, double doubleValue) throws ICCTException
    {
        _invoke("setSignalLineValue", bomlineUid, doubleValue);
    }

    public void askSignalLineValue(byte[] bomlineUid, DoubleHolder doubleValue) throws ICCTException
    {
        _invoke("askSignalLineValue", bomlineUid, doubleValue);
    }

    /**
     * unsetSignalPvariable needs only the line uid, and askSignalPvariable returns an id and a
     * type through holders.
     */
    public void setSignalPvariable(byte[] bomlineUid, byte[] signalLineUid) throws ICCTException
    {
        _invoke("setSignalPvariable", bomlineUid, signalLineUid);
    }

    public void unsetSignalPvariable(byte[] bomlineUid) throws ICCTException
    {
        _invoke("unsetSignalPvariable", bomlineUid);
    }

    public void askSignalPvariable(byte[] bomlineUid, byteSeq_tHolder id, byteSeq_tHolder type) throws ICCTException
    {
        _invoke("askSignalPvariable", bomlineUid, id, type);
    }

    /**
     * The singular form takes one address uid, while setAssociatedSystems and
     * unsetAssociatedSystems take a byte[][] plus one string value.
     */
    public void setAssociatedSystem(byte[] bomLineUid, byte[] systemAddressUid, stringValue_u associatedSystem) throws ICCTException
    {
        _invoke("setAssociatedSystem", bomLineUid, systemAddressUid, associatedSystem);
    }

    public void setAssociatedSystems(byte[] bomLineUid, byte[][] systemAddresses, stringValue_u associatedSystems) throws ICCTException
    {
        _invoke("setAssociatedSystems", bomLineUid, systemAddresses, associatedSystems);
    }

    public void unsetAssociatedSystems(byte[] bomLineUid, byte[][] systemAddressesUids, stringValue_u stringValue) throws ICCTException
    {
        _invoke("unsetAssociatedSystems", bomLineUid, systemAddressesUids, stringValue);
    }

    public void unsetAssociatedSystem(byte[] bomLineUid, byte[] systemAddressUid) throws ICCTException
    {
        _invoke("unsetAssociatedSystem", bomLineUid, systemAddressUid);
    }

    public void askAssociatedSystems(byte[] bomlineUid, uidSeq_tHolder systemAddress, uidSeq_tHolder systemAddressType) throws ICCTException
    {
        _invoke("askAssociatedSystems", bomlineUid, systemAddress, systemAddressType);
    }

    /**
     * Unlike the other ask methods here, the role comes back as a single string value for one
     * address uid.
     */
    public void askAssociatedSystemRole(byte[] bomlineUid, byte[] systemAddressUid, stringValue_uHolder returnHolder) throws ICCTException
    {
        _invoke("askAssociatedSystemRole", bomlineUid, systemAddressUid, returnHolder);
    }

    /**
     * Like the other signal and device queries below, this returns uids and types through two
     * uidSeq_t holders keyed by one line uid.
     */
    public void askSourcesOfSignal(byte[] bomlineUid, uidSeq_tHolder systemAddress, uidSeq_tHolder systemAddressType) throws ICCTException
    {
        _invoke("askSourcesOfSignal", bomlineUid, systemAddress, systemAddressType);
    }

    public void askTargetsOfSignal(byte[] bomlineUid, uidSeq_tHolder systemAddress, uidSeq_tHolder systemAddressType) throws ICCTException
    {
        _invoke("askTargetsOfSignal", bomlineUid, systemAddress, systemAddressType);
    }

    public void askTransmittersOfSignal(byte[] bomlineUid, uidSeq_tHolder systemAddress, uidSeq_tHolder systemAddressType) throws ICCTException
    {
        _invoke("askTransmittersOfSignal", bomlineUid, systemAddress, systemAddressType);
    }

    public void askSourcesOfDevice(byte[] bomlineUid, uidSeq_tHolder sourceAddressesU, uidSeq_tHolder sourceAddressesT) throws ICCTException
    {
        _invoke("askSourcesOfDevice", bomlineUid, sourceAddressesU, sourceAddressesT);
    }

    public void askTargetsOfDevice(byte[] bomlineUid, uidSeq_tHolder targetAddressesUids, uidSeq_tHolder targetAddressesTypes) throws ICCTException
    {
        _invoke("askTargetsOfDevice", bomlineUid, targetAddressesUids, targetAddressesTypes);
    }

    public void askReceivedSignalsOfDevice(byte[] bomlineUid, uidSeq_tHolder targetAddressesUids, uidSeq_tHolder targetAddressesTypes) throws ICCTException
    {
        _invoke("askReceivedSignalsOfDevice", bomlineUid, targetAddressesUids, targetAddressesTypes);
    }

    public void askTransmittedSignalsOfDevice(byte[] bomlineUid, uidSeq_tHolder targetAddressesUids, uidSeq_tHolder targetAddressesTypes) throws ICCTException
    {
        _invoke("askTransmittedSignalsOfDevice", bomlineUid, targetAddressesUids, targetAddressesTypes);
    }

    /**
     * unsetRedundantSignals takes the same target uid and child uid array, and askRedundantSignals
     * reads the result back.
     */
    public void setRedundantSignals(byte[] targetBomLineUid, byte[][] childenUids) throws ICCTException
    {
        _invoke("setRedundantSignals", targetBomLineUid, childenUids);
    }

    public void unsetRedundantSignals(byte[] targetBomLineUid, byte[][] childenUids) throws ICCTException
    {
        _invoke("unsetRedundantSignals", targetBomLineUid, childenUids);
    }

    public void askRedundantSignals(byte[] bomlineUid, uidSeq_tHolder targetAddressesUids, uidSeq_tHolder targetAddressesTypes) throws ICCTException
    {
        _invoke("askRedundantSignals", bomlineUid, targetAddressesUids, targetAddressesTypes);
    }

    /**
     * goLineUid is raw, while goUid is wrapped in a uidValue_u.
     */
    public void substituteGDE(byte[] goLineUid, uidValue_u goUid) throws ICCTException
    {
        _invoke("substituteGDE", goLineUid, goUid);
    }

    public void askPropertyContext(byte[] uid, stringValue_u stringValue, byteSeq_tHolder ctxtLinePuid) throws ICCTException
    {
        _invoke("askPropertyContext", uid, stringValue, ctxtLinePuid);
    }

    /**
     * Extends askPropertyContext by returning two uids (bpUid, aaUid) instead of one.
     */
    public void askPropertyArrangementContext(byte[] uid, stringValue_u stringValue, byteSeq_tHolder bpUid, byteSeq_tHolder aaUid) throws ICCTException
    {
        _invoke("askPropertyArrangementContext", uid, stringValue, bpUid, aaUid);
    }

    /**
     * The context to delete is passed as a raw uid after the wrapped property name.
     */
    public void deletePropertyContext(byte[] bomLineUid, stringValue_u propNameArg, byte[] contextUid) throws ICCTException
    {
        _invoke("deletePropertyContext", bomLineUid, propNameArg, contextUid);
    }

    public void changeToSubstitute(byte[] parentUid, byte[] substituteUid) throws ICCTException
    {
        _invoke("changeToSubstitute", parentUid, substituteUid);
    }

    /**
     * removeAbsOccDataIncrementalChanges takes the same (parentUid, byte[][]) pair under a
     * different operation name.
     */
    public void removeBOMLineIncrementalChanges(byte[] parentUid, byte[][] uids) throws ICCTException
    {
        _invoke("removeBOMLineIncrementalChanges", parentUid, uids);
    }

    public void removeAbsOccDataIncrementalChanges(byte[] parentUid, byte[][] uids) throws ICCTException
    {
        _invoke("removeAbsOccDataIncrementalChanges", parentUid, uids);
    }

    /**
     * Both arguments are uid arrays, and removeRelatedAlternates takes the same pair.
     */
    public void addRelatedAlternates(byte[][] itemUids, byte[][] occUids) throws ICCTException
    {
        _invoke("addRelatedAlternates", itemUids, occUids);
    }

    public void removeRelatedAlternates(byte[][] itemUids, byte[][] occUids) throws ICCTException
    {
        _invoke("removeRelatedAlternates", itemUids, occUids);
    }

    /**
     * Its four outputs use uidSeqValue_u holders, not uidSeq_t, and are keyed by a byte[][] of
     * thread uids.
     */
    public void listRelatedAlternates(byte[][] threadUids, uidSeqValue_uHolder parentUids, uidSeqValue_uHolder parentTypes, uidSeqValue_uHolder childUids, uidSeqValue_uHolder childTypes) throws ICCTException
    {
        _invoke("listRelatedAlternates", threadUids, parentUids, parentTypes, childUids, childTypes);
    }

    public void getOptionals(byte[] occurrenceThreadUid, uidSeqValue_uHolder uids, uidSeqValue_uHolder types) throws ICCTException
    {
        _invoke("getOptionals", occurrenceThreadUid, uids, types);
    }

    /**
     * removeOptional has the identical four-argument shape, with the parent as a raw uid and the
     * other three wrapped.
     */
    public void addOptional(byte[] parentUidUid, uidValue_u itemUid, uidValue_u itemRevUid, uidValue_u contextUid) throws ICCTException
    {
        _invoke("addOptional", parentUidUid, itemUid, itemRevUid, contextUid);
    }

    public void removeOptional(byte[] parentUidUid, uidValue_u itemUid, uidValue_u itemRevUid, uidValue_u contextUid) throws ICCTException
    {
        _invoke("removeOptional", parentUidUid, itemUid, itemRevUid, contextUid);
    }

    /**
     * This is the single-property form of getPropertiesAndContexts: propArg is one byte array
     * here, while the plural form takes a byte[][] of names and returns sequences.
     */
    public void getPropertyAndContext(byte[] uid, byte[] propArg, stringValue_uHolder propExprHolder, byteSeq_tHolder ctxtLinePuid) throws ICCTException
    {
        _invoke("getPropertyAndContext", uid, propArg, propExprHolder, ctxtLinePuid);
    }

    public void getPropertiesAndContexts(byte[] uid, byte[][] nameArgs, stringValueSeq_tHolder propExprsH, uidSeq_tHolder ctxtLinePuids) throws ICCTException
    {
        _invoke("getPropertiesAndContexts", uid, nameArgs, propExprsH, ctxtLinePuids);
    }

    /**
     * Both outputs come back through uidValue_uHolder rather than sequence holders.
     */
    public void askAppearancePathNode(byte[] bomLineUid, uidValue_u groupUid, uidValue_uHolder uidHolder, uidValue_uHolder typeHolder) throws ICCTException
    {
        _invoke("askAppearancePathNode", bomLineUid, groupUid, uidHolder, typeHolder);
    }

    /**
     * Returns five holders of three kinds: one uidSeq_t, two uidValueSeq_t and two
     * stringValueSeq_t.
     */
    public void getAllAbsOccData(byte[] occUid, uidSeq_tHolder absOccUidH, uidValueSeq_tHolder absOccIceUidH, uidValueSeq_tHolder qualBvrUidH, stringValueSeq_tHolder propNamesH, stringValueSeq_tHolder propValsH) throws ICCTException
    {
        _invoke("getAllAbsOccData", occUid, absOccUidH, absOccIceUidH, qualBvrUidH, propNamesH, propValsH);
    }

}
