/*
 * Acts as the entry proxy that hands out the other proxies. Each new... operation fills a holder
 * with an ICCSApplicationObject, ICCSGCSService, ICCSClass, ICCSView, ICCSDictionary or
 * ICCSKeyLov, and the free... operations take such a proxy back as a plain argument. Besides
 * those, it forwards search, tree navigation, classification checks, value formatting, access
 * control and XML import and export by operation name. Every method is void and returns results
 * only through holders, and the class declares no fields.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSService: each operation travels through ObjectReference._invoke.
 */
public class ICCSService extends ObjectReference
{
    public void newICCSApplication(byte[] appName, ICCSApplicationObjectHolder iccsApplicationObjectH) throws ICCTException
    {
        // The proxy arrives in an ICCSApplicationObjectHolder. freeICCSApplication takes an
        // ICCSApplicationObject, the type this holder carries.
        _invoke("newICCSApplication", appName, iccsApplicationObjectH);
    }

    public void freeICCSApplication(ICCSApplicationObject iacs) throws ICCTException
    {
        _invoke("freeICCSApplication", iacs);
    }

    public void newICCSGCSService(ICCSGCSServiceHolder iccsGCSServiceH) throws ICCTException
    {
        // Sends only the holder. Among the new... calls, only newICCSApplication also sends an
        // input.
        _invoke("newICCSGCSService", iccsGCSServiceH);
    }

    public void newICCSClass(ICCSClassHolder iccsClassH) throws ICCTException
    {
        _invoke("newICCSClass", iccsClassH);
    }

    /**
     * The parameter type matches what ICCSClassHolder carries after newICCSClass, but any
     * ICCSClass instance compiles here.
     */
    public void freeICCSClass(ICCSClass iacs) throws ICCTException
    {
        _invoke("freeICCSClass", iacs);
    }

    public void newICCSView(ICCSViewHolder iccsViewH) throws ICCTException
    {
        _invoke("newICCSView", iccsViewH);
    }

    public void freeICCSView(ICCSView iaccsc) throws ICCTException
    {
        _invoke("freeICCSView", iaccsc);
    }

    public void newICCSDictionary(ICCSDictionaryHolder iccsDictionaryH) throws ICCTException
    {
        _invoke("newICCSDictionary", iccsDictionaryH);
    }

    public void freeICCSDictionary(ICCSDictionary iaccsc) throws ICCTException
    {
        _invoke("freeICCSDictionary", iaccsc);
    }

    public void newICCSKeyLov(ICCSKeyLovHolder iccsKeyLovH) throws ICCTException
    {
        _invoke("newICCSKeyLov", iccsKeyLovH);
    }

    public void freeICCSKeyLov(ICCSKeyLov iccskl) throws ICCTException
    {
        _invoke("freeICCSKeyLov", iccskl);
    }

    public void searchICOs(byte[] itemDescr, ICSProperty_s[] cProperties, int nReturns, IntHolder totalR, stringSeqValue_uHolder stringSeqValue, stringSeqValue_uHolder secondStringSeqValue, uidSeqValue_uHolder uidSeqValue, uidSeqValue_uHolder secondUidSeqValue) throws ICCTException
    {
        // nReturns is an int input boxed to Integer, and totalR is a separate IntHolder output, so
        // the requested and reported counts travel in different arguments. Four more holders
        // receive two string sequences and two uid sequences.
        _invoke("searchICOs", itemDescr, cProperties, nReturns, totalR, stringSeqValue, secondStringSeqValue, uidSeqValue, secondUidSeqValue);
    }

    public void loadICOs(byte[][] currentICOIds, byte[] createViewId, icoSeqHolder newICO, longSeq_tHolder errors) throws ICCTException
    {
        // The byte[][] currentICOIds stays a single varargs element because other arguments follow
        // it. errors is filled as a long sequence.
        _invoke("loadICOs", currentICOIds, createViewId, newICO, errors);
    }

    public void moveICOs(byte[][] currentUids, byte[] targetUid, longSeqValue_uHolder errorCodes, stringSeqValue_uHolder errorValues, uidSeqValue_uHolder uidSeqValue) throws ICCTException
    {
        // Error codes and error values come back in two separate holders, a long sequence and a
        // string sequence, beside the resulting uid sequence.
        _invoke("moveICOs", currentUids, targetUid, errorCodes, errorValues, uidSeqValue);
    }

    public void askProblemAttributesBeforeICOMove(byte[] targetUid, byte[][] cUids, icspropSeqSeq_tHolder icspsH) throws ICCTException
    {
        _invoke("askProblemAttributesBeforeICOMove", targetUid, cUids, icspsH);
    }

    public void searchClass(byte[] classIdentifier, int nReturns, stringSeq_tHolder classIds) throws ICCTException
    {
        _invoke("searchClass", classIdentifier, nReturns, classIds);
    }

    public void searchHeaderObject(byte[] identification, int nReturns, stringSeq_tHolder headerIds) throws ICCTException
    {
        // Has the same argument shape as searchClass and differs only in the operation name.
        _invoke("searchHeaderObject", identification, nReturns, headerIds);
    }

    public void askChildren(byte[] objectUid, int startIndex, int length, icschildrenSeqHolder children, BooleanHolder classdefinite) throws ICCTException
    {
        // startIndex and length are adjacent ints, so swapping them still compiles. The children
        // and the classdefinite flag come back through holders.
        _invoke("askChildren", objectUid, startIndex, length, children, classdefinite);
    }

    public void askParent(byte[] objectUid, stringValue_uHolder parent) throws ICCTException
    {
        _invoke("askParent", objectUid, parent);
    }

    public void describeNode(byte[] itemDescription, int nReturns, ICSChildren_sHolder tIcsChildrenHolder) throws ICCTException
    {
        _invoke("describeNode", itemDescription, nReturns, tIcsChildrenHolder);
    }

    public void getPopupDefinition(int lovuid, stringSeq_tHolder listStrings, stringSeq_tHolder listDisplays) throws ICCTException
    {
        // Keys the lookup by an int, unlike most calls in this class, which identify objects by
        // byte[].
        _invoke("getPopupDefinition", lovuid, listStrings, listDisplays);
    }

    public void icsFormatValue(int format, int precision, byte[] uid, byte[] secondUid, byte[] value, stringValue_uHolder stringValue) throws ICCTException
    {
        // format and precision are adjacent ints, and uid, secondUid and value are three adjacent
        // byte[] inputs, so their order is checked only by position. The text comes back in
        // stringValue.
        _invoke("icsFormatValue", format, precision, uid, secondUid, value, stringValue);
    }

    public void isObjectClassified(byte[] objectUid, BooleanHolder answer) throws ICCTException
    {
        _invoke("isObjectClassified", objectUid, answer);
    }

    public void isObjectClassifiable(byte[] objectUid, BooleanHolder answer) throws ICCTException
    {
        // Differs from isObjectClassified only in the operation name. Both return their answer in
        // a BooleanHolder, not as a boolean result.
        _invoke("isObjectClassifiable", objectUid, answer);
    }

    public void askClassificationObjects(byte[] objectUid, uidSeqValue_uHolder uids) throws ICCTException
    {
        _invoke("askClassificationObjects", objectUid, uids);
    }

    public void askActualClassifiedObject(byte[] objectUid, byteSeq_tHolder answer) throws ICCTException
    {
        _invoke("askActualClassifiedObject", objectUid, answer);
    }

    public void getImageReferenceNames(byte[] datasetUid, stringSeq_tHolder names) throws ICCTException
    {
        _invoke("getImageReferenceNames", datasetUid, names);
    }

    public void askNodeUid(byte[] nodeUid, byteSeq_tHolder answer) throws ICCTException
    {
        _invoke("askNodeUid", nodeUid, answer);
    }

    public void classifyNode(byte[] datasetUid, byte[] cicoUid) throws ICCTException
    {
        _invoke("classifyNode", datasetUid, cicoUid);
    }

    public void removeNodeClassification(byte[] datasetUid, byte[] cicoUid) throws ICCTException
    {
        // Takes the same two byte[] uids, in the same order, as classifyNode.
        _invoke("removeNodeClassification", datasetUid, cicoUid);
    }

    public void isNodeClassified(byte[] nodeUid, BooleanHolder answer) throws ICCTException
    {
        _invoke("isNodeClassified", nodeUid, answer);
    }

    public void askDatasetForNode(byte[] nodeUid, byteSeq_tHolder answer) throws ICCTException
    {
        _invoke("askDatasetForNode", nodeUid, answer);
    }

    public void icsAskFormatExampleStrings(int[] formats, stringValueSeq_tHolder value) throws ICCTException
    {
        _invoke("icsAskFormatExampleStrings", formats, value);
    }

    public void askRootRules(byte[] className, byte[] iOPropName, uidSeqValue_uHolder uids, uidSeqValue_uHolder otherUids) throws ICCTException
    {
        _invoke("askRootRules", className, iOPropName, uids, otherUids);
    }

    public void refreshAccessControl() throws ICCTException
    {
        // Sends only the operation name, so _invoke receives an empty varargs array after it, as
        // it does in checkAccessControl.
        _invoke("refreshAccessControl");
    }

    public void checkAccessControl() throws ICCTException
    {
        _invoke("checkAccessControl");
    }

    public void removeChildlessRules(byte[][] nodeUids) throws ICCTException
    {
        // The (Object) cast keeps nodeUids as one argument. Without it, Java would use the
        // byte[][] itself as the varargs array and send each inner byte[] as a separate argument.
        _invoke("removeChildlessRules", (Object) nodeUids);
    }

    public void askRootRule(byte[] className, byte[] iOPropName, boolean setSync, byteSeq_tHolder uid, byteSeq_tHolder otherUids) throws ICCTException
    {
        // Compared with askRootRules, it adds a boolean setSync, boxed to Boolean, and fills
        // byteSeq_tHolder outputs instead of uid sequences.
        _invoke("askRootRule", className, iOPropName, setSync, uid, otherUids);
    }

    public void askChildrenRules(byte[] uid, byte[] iOPropName, boolean getPropsOfChildren, uidSeqValue_uHolder uids, uidSeqValue_uHolder otherUids) throws ICCTException
    {
        _invoke("askChildrenRules", uid, iOPropName, getPropsOfChildren, uids, otherUids);
    }

    public void xmlImport(byte[] destDir, byte[] destName, int importMode, boolean importDuplicates, boolean addAttributes) throws ICCTException
    {
        // importDuplicates and addAttributes are adjacent booleans, so swapping the two flags
        // compiles. No holder is passed, so no data comes back.
        _invoke("xmlImport", destDir, destName, importMode, importDuplicates, addAttributes);
    }

    public void xmlExport(byteSeq_tHolder ticketholder, int exportMode, byte[] itemDescription, int includeValues, int depth) throws ICCTException
    {
        // The holder comes first, ahead of the inputs, unlike most methods in these classes, which
        // place holders last.
        _invoke("xmlExport", ticketholder, exportMode, itemDescription, includeValues, depth);
    }

    public void xmlExportICOs(byte[][] icoUids, stringValue_u rPath, int exportMode, stringValue_u name, stringSeqValue_uHolder value, stringSeqValue_uHolder ticketSuffixes, stringSeqValue_uHolder ddsuffixes) throws ICCTException
    {
        _invoke("xmlExportICOs", icoUids, rPath, exportMode, name, value, ticketSuffixes, ddsuffixes);
    }

    public void xmlExportClasses(byte[][] classUids, stringValue_u rPath, int exportMode, stringValue_u name, stringSeqValue_uHolder value, stringSeqValue_uHolder ticketSuffixes, stringSeqValue_uHolder ddsuffixes) throws ICCTException
    {
        // Has exactly the signature of xmlExportICOs and differs only in the operation name, with
        // class uids in place of ICO uids.
        _invoke("xmlExportClasses", classUids, rPath, exportMode, name, value, ticketSuffixes, ddsuffixes);
    }

    public void askTclDefaultSettings(IntHolder number, BooleanHolder enabled) throws ICCTException
    {
        _invoke("askTclDefaultSettings", number, enabled);
    }

    public void createWSO4ICO(byte[] icoUID, longSeqValue_u valueIDsT, stringSeqValue_u valuesT, int valueNotation, byteSeq_tHolder uidt) throws ICCTException
    {
        // The value ids and the values are two separate sequence wrappers, and valueNotation is an
        // int boxed to Integer.
        _invoke("createWSO4ICO", icoUID, valueIDsT, valuesT, valueNotation, uidt);
    }

    public void findValues(int[] attributeIds, byte[][] values, int option, int number, stringSeqValue_uHolder stringSeqValueUStruct, longSeqValue_uHolder longSeqValueUStruct) throws ICCTException
    {
        // option and number are adjacent ints. Results return in a string-sequence holder and a
        // long-sequence holder.
        _invoke("findValues", attributeIds, values, option, number, stringSeqValueUStruct, longSeqValueUStruct);
    }

    public void classExists(byte[] classIdentifier, BooleanHolder exists) throws ICCTException
    {
        _invoke("classExists", classIdentifier, exists);
    }

    public void createUniqueClassId(byte[] id, stringValue_uHolder uniqueId) throws ICCTException
    {
        _invoke("createUniqueClassId", id, uniqueId);
    }

}
