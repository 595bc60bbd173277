/*
 * Sends component, property, relation and type operations to the server. Most of them identify a
 * component by a byte[] uid and pass name lists as byte[][]. Four methods, isRuntimeType,
 * okToModify, isValidUid and isValid, pass boolean.class ahead of the operation name so that
 * _invoke yields a boolean result directly. Every other method is void and reports only through
 * holders. Primitive inputs such as int counts, booleans and the short lock are boxed into the
 * varargs, and the class declares no fields.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCT: each operation travels through ObjectReference._invoke.
 */
public class ICCT extends ObjectReference
{
    public void getAvailableRelationInfo(availableRelInfoSeq_tHolder availableRelationInfo) throws ICCTException
    {
        // Takes no input, so the whole result arrives in availableRelationInfo.
        _invoke("getAvailableRelationInfo", availableRelationInfo);
    }

    public void isTypeOfOnArray(byte[][] otherTypeNames, booleanSeq_tHolder isTypeOfHolder) throws ICCTException
    {
        // The byte[][] is followed by the holder, so it stays one varargs element. The answers
        // come back as a boolean sequence.
        _invoke("isTypeOfOnArray", otherTypeNames, isTypeOfHolder);
    }

    public void getClassHierarchy(stringSeq_tHolder stringSeqHolder) throws ICCTException
    {
        // Sends no input. The hierarchy arrives as a string sequence.
        _invoke("getClassHierarchy", stringSeqHolder);
    }

    public void extent(boolean exactFlag, uidSeqValue_uHolder uidSeqValueUHolder, uidSeqValue_uHolder uidSeqValue) throws ICCTException
    {
        // extent and extentPersistent share this exact signature and differ only in the operation
        // name. exactFlag is boxed to Boolean, and both outputs are uid sequences of the same
        // type.
        _invoke("extent", exactFlag, uidSeqValueUHolder, uidSeqValue);
    }

    public void extentPersistent(boolean exactFlag, uidSeqValue_uHolder uidSeqValueUHolder, uidSeqValue_uHolder uidSeqValue) throws ICCTException
    {
        _invoke("extentPersistent", exactFlag, uidSeqValueUHolder, uidSeqValue);
    }

    public void getRelatedTypes(uidSeqValue_uHolder uidSeqValueUHolder, uidSeqValue_uHolder uidSeqValue) throws ICCTException
    {
        // Takes no inputs and fills two uid-sequence holders of the same type, whose order is
        // fixed only by position.
        _invoke("getRelatedTypes", uidSeqValueUHolder, uidSeqValue);
    }

    public void copyWSORecursively(byte[] fromUid, byte[] bomElementUid, byte[] childBomElementType, stringValue_u bomElementTypeValue, stringValue_u childBomElementTypeContextValue, byteSeq_tHolder uidSeqValueUHolder) throws ICCTException
    {
        // Three adjacent byte[] inputs are followed by two stringValue_u values. The single output
        // is a byteSeq_tHolder despite its parameter name.
        _invoke("copyWSORecursively", fromUid, bomElementUid, childBomElementType, bomElementTypeValue, childBomElementTypeContextValue, uidSeqValueUHolder);
    }

    public void getProperty(byte[] componentUid, byte[] propertyName, stringValue_uHolder stringValueHolder) throws ICCTException
    {
        // Reads one property as a string. setProperty and setLogicalProperty are the
        // single-property writes, taking stringValue_u and booleanValue_u values.
        _invoke("getProperty", componentUid, propertyName, stringValueHolder);
    }

    public void setLogicalProperty(byte[] componentUid, byte[] propertyName, booleanValue_u propertyValue) throws ICCTException
    {
        _invoke("setLogicalProperty", componentUid, propertyName, propertyValue);
    }

    public void getAllProperties(byte[] componentUid, stringSeq_tHolder propertyNames, stringValueSeq_tHolder propertyValues) throws ICCTException
    {
        // Names and values return as two separate sequences, a plain string sequence and a value
        // sequence, rather than as name-value records.
        _invoke("getAllProperties", componentUid, propertyNames, propertyValues);
    }

    public void getPropertiesSet(byte[][] uids, byte[][] propertyNames, stringValueSeqSeq_tHolder propertyValues) throws ICCTException
    {
        // uids and propertyNames are both byte[][], so swapping them still compiles. Values return
        // as a sequence of sequences.
        _invoke("getPropertiesSet", uids, propertyNames, propertyValues);
    }

    public void setIMANPropertiesSet(byte[][] uids, byte[][][] propertyNamesList, propertyData_u[][] propertyValues, stringValueSeqSeq_tHolder returnedProperties) throws ICCTException
    {
        // Nesting grows with each input: uids is byte[][], propertyNamesList is byte[][][] and
        // propertyValues is propertyData_u[][]. The results come back as a sequence of sequences.
        _invoke("setIMANPropertiesSet", uids, propertyNamesList, propertyValues, returnedProperties);
    }

    public void getIMANPropertiesSetWithErrors(byte[][] uidArray, byte[][] names, stringValueSeqSeq_tHolder propertyValues, propertyDataSeqSeq_tHolder propertyDatas, booleanSeqSeq_tHolder isModifiables, errorInfoValueSeqSeq_tHolder errorValues) throws ICCTException
    {
        // Fills four sequence-of-sequence holders in one call: string values, property data,
        // boolean flags and error entries.
        _invoke("getIMANPropertiesSetWithErrors", uidArray, names, propertyValues, propertyDatas, isModifiables, errorValues);
    }

    public void getProperties(byte[] componentUid, byte[][] names, stringValueSeq_tHolder avalue) throws ICCTException
    {
        // Reads several named properties of one component. setProperties takes the same byte[][]
        // names, paired with stringValue_u[] values.
        _invoke("getProperties", componentUid, names, avalue);
    }

    public void setProperties(byte[] componentUid, byte[][] attributes, stringValue_u[] stringValues) throws ICCTException
    {
        _invoke("setProperties", componentUid, attributes, stringValues);
    }

    public void setProperty(byte[] componentUid, byte[] attribute, stringValue_u actualValue) throws ICCTException
    {
        _invoke("setProperty", componentUid, attribute, actualValue);
    }

    public void setPropertiesSet(byte[][] attributeList, byte[][][] propertyNameList, propertyData_u[][] dataList) throws ICCTException
    {
        // Uses the same three nested input types as setIMANPropertiesSet but passes no holder, so
        // no data comes back.
        _invoke("setPropertiesSet", attributeList, propertyNameList, dataList);
    }

    public void getIMANProperty(byte[] componentUid, byte[] propertyName, stringValue_uHolder displayValue, propertyData_uHolder propertyDataHolder, BooleanHolder isNullProperty) throws ICCTException
    {
        // Returns three values at once: a display string, the property data and a BooleanHolder
        // flag. setIMANProperty takes a propertyData_u, the type held here.
        _invoke("getIMANProperty", componentUid, propertyName, displayValue, propertyDataHolder, isNullProperty);
    }

    public void getIMANPropertyStringArray(byte[] componentUid, byte[] propertyName, stringValueSeq_tHolder stringValues, BooleanHolder isNullProperty, stringValue_uHolder stringValueHolder) throws ICCTException
    {
        // The typed array getters that follow share this shape: component uid, property name,
        // typed sequence holder, BooleanHolder and stringValue_uHolder. Only the sequence type and
        // the operation name change, except in getIMANPropertyUidArray, which has two sequence
        // holders.
        _invoke("getIMANPropertyStringArray", componentUid, propertyName, stringValues, isNullProperty, stringValueHolder);
    }

    public void getIMANPropertyDateArray(byte[] componentUid, byte[] propertyName, stringValueSeq_tHolder stringValueSeqHolder, BooleanHolder isNullProperty, stringValue_uHolder stringValueHolder) throws ICCTException
    {
        // Fills the same stringValueSeq_tHolder type as the string variant, so the operation name
        // alone separates dates from strings.
        _invoke("getIMANPropertyDateArray", componentUid, propertyName, stringValueSeqHolder, isNullProperty, stringValueHolder);
    }

    public void getIMANPropertyDoubleArray(byte[] componentUid, byte[] propertyName, doubleValueSeq_tHolder doubleValues, BooleanHolder isNullProperty, stringValue_uHolder stringValueHolder) throws ICCTException
    {
        _invoke("getIMANPropertyDoubleArray", componentUid, propertyName, doubleValues, isNullProperty, stringValueHolder);
    }

    public void getIMANPropertyFloatArray(byte[] componentUid, byte[] propertyName, floatValueSeq_tHolder floatValues, BooleanHolder isNullProperty, stringValue_uHolder stringValueHolder) throws ICCTException
    {
        _invoke("getIMANPropertyFloatArray", componentUid, propertyName, floatValues, isNullProperty, stringValueHolder);
    }

    public void getIMANPropertyIntArray(byte[] componentUid, byte[] propertyName, longValueSeq_tHolder intValues, BooleanHolder isNullProperty, stringValue_uHolder stringValueHolder) throws ICCTException
    {
        // Int values come back in a longValueSeq_tHolder. setIMANPropertyIntArray likewise takes
        // longValue_u values.
        _invoke("getIMANPropertyIntArray", componentUid, propertyName, intValues, isNullProperty, stringValueHolder);
    }

    public void getIMANPropertyLogicalArray(byte[] componentUid, byte[] propertyName, booleanValueSeq_tHolder logicalValues, BooleanHolder isNullProperty, stringValue_uHolder stringValueHolder) throws ICCTException
    {
        _invoke("getIMANPropertyLogicalArray", componentUid, propertyName, logicalValues, isNullProperty, stringValueHolder);
    }

    public void getIMANPropertyUidArray(byte[] componentUid, byte[] propertyName, uidValueSeq_tHolder uidUValues, uidValueSeq_tHolder untypedUidUValues, BooleanHolder isNullProperty, stringValue_uHolder stringValueHolder) throws ICCTException
    {
        // uidUValues and untypedUidUValues are both uidValueSeq_tHolder, so swapping them
        // compiles.
        _invoke("getIMANPropertyUidArray", componentUid, propertyName, uidUValues, untypedUidUValues, isNullProperty, stringValueHolder);
    }

    public void getIMANPropertiesWithErrors(byte[] realComponentUid, byte[][] propertyNames, stringValueSeq_tHolder propertyStringValues, propertyDataSeq_tHolder propertyDataArray, booleanSeq_tHolder isArrayArray, errorInfoValueSeq_tHolder errorArray) throws ICCTException
    {
        // Single-component form of getIMANPropertiesSetWithErrors. It takes one uid instead of a
        // byte[][], and each holder is one nesting level shallower.
        _invoke("getIMANPropertiesWithErrors", realComponentUid, propertyNames, propertyStringValues, propertyDataArray, isArrayArray, errorArray);
    }

    public void changeOwner(byte[] compUid, byte[] userUid, byte[] groupUid) throws ICCTException
    {
        // Three adjacent byte[] uids, so their order is checked only by position.
        _invoke("changeOwner", compUid, userUid, groupUid);
    }

    public void generateName(byte[] targetUid, byte[] seedUid, byte[] seedForm, byte[] type, byte[] infoObj, byte[] objectName, byte[] preferredName, byte[] uniqueName, stringValue_uHolder genName) throws ICCTException
    {
        // Eight byte[] inputs precede the single output holder. All have the same type, so any
        // mix-up in their order still compiles.
        _invoke("generateName", targetUid, seedUid, seedForm, type, infoObj, objectName, preferredName, uniqueName, genName);
    }

    public void getTypeNames(byte[] type, stringValueSeq_tHolder typeCollection) throws ICCTException
    {
        _invoke("getTypeNames", type, typeCollection);
    }

    public void getDisplayableTypeNames(byte[] typeName, boolean rootFirst, stringValueSeq_tHolder typeCollection) throws ICCTException
    {
        // rootFirst is boxed to Boolean. getTypeNames is the same call without that flag.
        _invoke("getDisplayableTypeNames", typeName, rootFirst, typeCollection);
    }

    public void getTypeNamesSet(byte[][] types, stringValueSeqSeq_tHolder typeCollection) throws ICCTException
    {
        // Set form of getTypeNames: a byte[][] of types goes in, and a sequence of sequences comes
        // out.
        _invoke("getTypeNamesSet", types, typeCollection);
    }

    public void setIMANProperties(byte[] compUid, byte[][] propIds, propertyData_u[] propValues, stringValueSeq_tHolder failedPropertyNamesHolder) throws ICCTException
    {
        // propIds and propValues are separate arrays of byte[] names and propertyData_u values. A
        // string sequence comes back in failedPropertyNamesHolder.
        _invoke("setIMANProperties", compUid, propIds, propValues, failedPropertyNamesHolder);
    }

    public void save(byte[] compUid) throws ICCTException
    {
        _invoke("save", compUid);
    }

    public void removeRelated(uidValue_u uidValue, byte[] typeName, byte[][] uids) throws ICCTException
    {
        // Identifies the parent with a uidValue_u wrapper rather than a raw byte[].
        // removeAndDestroy takes the same three argument types.
        _invoke("removeRelated", uidValue, typeName, uids);
    }

    public void moveOp(byte[] compUid, byte[][] uids, int index) throws ICCTException
    {
        // index is boxed to Integer and sent after the uid list.
        _invoke("moveOp", compUid, uids, index);
    }

    public void whereReferencedByTypeRelation(byte[] componentUid, stringSeqValue_u primaryTypeRelationSeq, stringSeqValue_u secondaryTypeRelationSeq, uidSeqValue_uHolder parentUids, uidSeqValue_uHolder relationUids, stringSeqValue_uHolder relationTypes) throws ICCTException
    {
        // The two stringSeqValue_u inputs are adjacent and of the same type, so swapping them
        // compiles. The three holders have the same types as those of whereReferencedInfo.
        _invoke("whereReferencedByTypeRelation", componentUid, primaryTypeRelationSeq, secondaryTypeRelationSeq, parentUids, relationUids, relationTypes);
    }

    public void whereReferencedInfo(byte[] componentUid, boolean anyRelation, uidSeqValue_uHolder parentUids, uidSeqValue_uHolder relationUids, stringSeqValue_uHolder relationTypes) throws ICCTException
    {
        _invoke("whereReferencedInfo", componentUid, anyRelation, parentUids, relationUids, relationTypes);
    }

    public void getWhereReferencedCount(byte[] componentUid, IntHolder intWhereReferencedCount) throws ICCTException
    {
        // The count arrives in an IntHolder, not as a return value.
        _invoke("getWhereReferencedCount", componentUid, intWhereReferencedCount);
    }

    public void getDefaultPasteRelation(stringValue_uHolder defaultPasteRelation) throws ICCTException
    {
        _invoke("getDefaultPasteRelation", defaultPasteRelation);
    }

    public void getPreferredPasteRelationOnArray(uidValue_u[] uids, stringValueSeq_tHolder preferredPasteRelationOnArray) throws ICCTException
    {
        // The uidValue_u[] is followed by the holder, so it stays one varargs element.
        _invoke("getPreferredPasteRelationOnArray", uids, preferredPasteRelationOnArray);
    }

    public void getPasteRelations(stringSeqValue_uHolder pasteRelations) throws ICCTException
    {
        _invoke("getPasteRelations", pasteRelations);
    }

    public void getExtendedPasteRelations(byte[] componentUid, int includeUnrelatedTypes, stringSeqValue_uHolder extendedPasteRelations) throws ICCTException
    {
        // includeUnrelatedTypes is an int, not a boolean, and is boxed to Integer.
        _invoke("getExtendedPasteRelations", componentUid, includeUnrelatedTypes, extendedPasteRelations);
    }

    public void print(byte[] componentUid, stringValue_u stringValue, boolean showDialog) throws ICCTException
    {
        // Passes no holder, so no data comes back.
        _invoke("print", componentUid, stringValue, showDialog);
    }

    public void getCurrentJob(byte[] componentUid, uidValue_uHolder jobUid, uidValue_uHolder assignedWorkflowProcess) throws ICCTException
    {
        // The two outputs are uidValue_uHolder of the same type, so only position decides which
        // one receives which value.
        _invoke("getCurrentJob", componentUid, jobUid, assignedWorkflowProcess);
    }

    public boolean isRuntimeType() throws ICCTException
    {
        // No argument follows the name. okToModify, isValidUid and isValid each add a component
        // uid.
        return _invoke(boolean.class, "isRuntimeType");
    }

    public boolean okToModify(byte[] componentUid) throws ICCTException
    {
        return _invoke(boolean.class, "okToModify", componentUid);
    }

    public boolean isValidUid(byte[] componentUid) throws ICCTException
    {
        return _invoke(boolean.class, "isValidUid", componentUid);
    }

    public boolean isValid(byte[] componentUid) throws ICCTException
    {
        // Differs from isValidUid only in the operation name.
        return _invoke(boolean.class, "isValid", componentUid);
    }

    public void getAllEventTypesApplicable(byte[] objectUid, uidSeqValue_uHolder uidHolder, uidSeqValue_uHolder uidSeqValue, booleanSeq_tHolder enableds, booleanSeq_tHolder secondEnableds) throws ICCTException
    {
        // Fills two uid sequences and two boolean sequences. Each pair has one type, so swapping
        // within a pair compiles.
        _invoke("getAllEventTypesApplicable", objectUid, uidHolder, uidSeqValue, enableds, secondEnableds);
    }

    public void getPropertyDescriptions(stringSeq_tHolder names, stringValueSeq_tHolder descriptors) throws ICCTException
    {
        _invoke("getPropertyDescriptions", names, descriptors);
    }

    public void insertRelated(byte[] componentUid, byte[] refName, byte[][] memberUids, int count, uidSeqValue_uHolder comp, uidSeqValue_uHolder tmpNLS) throws ICCTException
    {
        // count travels as its own int argument, and this proxy does not derive it from
        // memberUids.
        _invoke("insertRelated", componentUid, refName, memberUids, count, comp, tmpNLS);
    }

    public void insertRelatedChunk(byte[] uid, byte[] refName, byte[][] memberUids, int count, uidSeqValue_uHolder unreliableAssignmentUids, uidSeqValue_uHolder unreliableAssignmentUniqueTypeUids, errorInfoSeqValue_uHolder errorInfo) throws ICCTException
    {
        // Same inputs as insertRelated, but with three holders in place of two: two uid sequences
        // and an error sequence.
        _invoke("insertRelatedChunk", uid, refName, memberUids, count, unreliableAssignmentUids, unreliableAssignmentUniqueTypeUids, errorInfo);
    }

    public void setRelated(byte[] uid, byte[] refName, byte[][] memberUids) throws ICCTException
    {
        // Takes the first three inputs of insertRelated but sends no count and fills no holder.
        _invoke("setRelated", uid, refName, memberUids);
    }

    public void changeRelation(byte[] uid, byte[] oldRefName, byte[] newRefName, byte[][] memberUids, uidSeqValue_uHolder newUnreliableRemovedUids, uidSeqValue_uHolder newUnreliableRemovedUniqueTypeUids, uidSeqValue_uHolder newUnreliableAssignedUids, uidSeqValue_uHolder newUnreliableAssignedUniqueTypeUids) throws ICCTException
    {
        // oldRefName and newRefName are adjacent byte[] inputs. Four uid-sequence holders of one
        // type follow, so their order is fixed only by position.
        _invoke("changeRelation", uid, oldRefName, newRefName, memberUids, newUnreliableRemovedUids, newUnreliableRemovedUniqueTypeUids, newUnreliableAssignedUids, newUnreliableAssignedUniqueTypeUids);
    }

    public void refresh(byte[] componentUid, short lock) throws ICCTException
    {
        // lock is a short, boxed to Short. Changing the parameter to int would send an Integer
        // instead.
        _invoke("refresh", componentUid, lock);
    }

    public void destroy(byte[] componentUid) throws ICCTException
    {
        _invoke("destroy", componentUid);
    }

    public void getComponentPropertyInfo(byte[] thisUid, byte[] uid, stringValue_uHolder attributeValue, stringSeq_tHolder rels, stringValueSeq_tHolder uids) throws ICCTException
    {
        _invoke("getComponentPropertyInfo", thisUid, uid, attributeValue, rels, uids);
    }

    public void removeAndDestroy(uidValue_u uvu, byte[] relationType, byte[][] uids) throws ICCTException
    {
        _invoke("removeAndDestroy", uvu, relationType, uids);
    }

    public void removeAndDestroyWithErrors(uidValue_u uvu, byte[] relationType, byte[][] uids, errorInfoSeqValue_uHolder errArray) throws ICCTException
    {
        // Adds an error holder to the inputs of removeAndDestroy, which returns no data.
        _invoke("removeAndDestroyWithErrors", uvu, relationType, uids, errArray);
    }

    public void getAllPropertyDescriptions(propertyDescriptorSeq_tHolder propertyDescriptions) throws ICCTException
    {
        _invoke("getAllPropertyDescriptions", propertyDescriptions);
    }

    public void getChildrenInfo(byte[] targetUid, stringSeqValue_u seqValue, uidValueSeq_tHolder relatedObjectsUid, uidValueSeq_tHolder other234ObjectsUid, stringValueSeq_tHolder propNames234Objects) throws ICCTException
    {
        // Takes the same inputs as getRelatedInfo but fills different holder types:
        // uidValueSeq_tHolder and stringValueSeq_tHolder here, versus uidSeqValue_uHolder and
        // stringSeqValue_uHolder there.
        _invoke("getChildrenInfo", targetUid, seqValue, relatedObjectsUid, other234ObjectsUid, propNames234Objects);
    }

    public void getRelatedInfo(byte[] targetUid, stringSeqValue_u seqValue, uidSeqValue_uHolder relatedObjectsUid, uidSeqValue_uHolder other234ObjectsUid, stringSeqValue_uHolder propNames234Objects) throws ICCTException
    {
        _invoke("getRelatedInfo", targetUid, seqValue, relatedObjectsUid, other234ObjectsUid, propNames234Objects);
    }

    public void getPrimaryRelatedInfo(byte[] targetUid, uidSeqValue_uHolder primaryObjectsUid, uidSeqValue_uHolder primObjectsRelUid, stringSeqValue_uHolder relTypeNames) throws ICCTException
    {
        _invoke("getPrimaryRelatedInfo", targetUid, primaryObjectsUid, primObjectsRelUid, relTypeNames);
    }

    public void getSecondaryRelatedInfo(byte[] targetUid, uidSeqValue_uHolder secondaryObjectsUid, uidSeqValue_uHolder secObjectsRelUid, stringSeqValue_uHolder relTypeNames) throws ICCTException
    {
        // Shares the exact signature of getPrimaryRelatedInfo and differs only in the operation
        // name.
        _invoke("getSecondaryRelatedInfo", targetUid, secondaryObjectsUid, secObjectsRelUid, relTypeNames);
    }

    public void getClassificationClassAndSubclass(byte[] targetUid, stringValue_uHolder classVal, stringValue_uHolder subClassVal) throws ICCTException
    {
        _invoke("getClassificationClassAndSubclass", targetUid, classVal, subClassVal);
    }

    public void getImanTypesSet(byte[][] logicalNames, boolean[] exclusiveFlags, TypeInfoSeq_tHolder imanTypesSet) throws ICCTException
    {
        // logicalNames and exclusiveFlags are sent as two separate arrays, as they are given.
        _invoke("getImanTypesSet", logicalNames, exclusiveFlags, imanTypesSet);
    }

    public void getClassificationAttributes(byte[] targetUid, stringSeq_tHolder names, stringValueSeq_tHolder values) throws ICCTException
    {
        _invoke("getClassificationAttributes", targetUid, names, values);
    }

    /**
     * revLineArg is a uidValue_u wrapper, while uid and incContext are raw byte[]. The two lists
     * come back as uidSeq_tHolder values.
     */
    public void getIncrementalChanges(byte[] uid, uidValue_u revLineArg, byte[] incContext, uidSeq_tHolder elemsTokenLst, uidSeq_tHolder chgsTokenLst) throws ICCTException
    {
        _invoke("getIncrementalChanges", uid, revLineArg, incContext, elemsTokenLst, chgsTokenLst);
    }

    public void removeIncrementalChanges(byte[] uid, uidValue_u streamUID, byte[] date, byte[][] listOfStrings) throws ICCTException
    {
        // date is passed as a byte[], like the uid and the string list, not as a date type.
        _invoke("removeIncrementalChanges", uid, streamUID, date, listOfStrings);
    }

    public void getValidChildrenInfo(byte[] compUid, uidValue_u contextValue, uidValueSeq_tHolder validTypesListHolder, uidValueSeq_tHolder contextValueListHolder, stringValueSeq_tHolder seqIndexOfValueListHolder) throws ICCTException
    {
        _invoke("getValidChildrenInfo", compUid, contextValue, validTypesListHolder, contextValueListHolder, seqIndexOfValueListHolder);
    }

    public void getAuditInfo(byte[] compUid, boolean useDate, stringValue_uHolder auditInfo) throws ICCTException
    {
        // useDate is boxed to Boolean.
        _invoke("getAuditInfo", compUid, useDate, auditInfo);
    }

    public void isRefreshNeeded(byte[][] uids, booleanSeq_tHolder isRefreshNeeded) throws ICCTException
    {
        // Takes a byte[][] of uids and returns a boolean sequence. refreshThese takes the same uid
        // array together with an int[].
        _invoke("isRefreshNeeded", uids, isRefreshNeeded);
    }

    public void refreshThese(byte[][] uids, int[] toClear) throws ICCTException
    {
        _invoke("refreshThese", uids, toClear);
    }

    public void setIMANProperty(byte[] sessionToken, byte[] name, propertyData_u propertyData, stringValue_uHolder echo) throws ICCTException
    {
        // Writes one propertyData_u and fills echo. The typed array setters below take arrays of
        // _u wrappers and fill no holder.
        _invoke("setIMANProperty", sessionToken, name, propertyData, echo);
    }

    public void setIMANPropertyStringArray(byte[] sessionToken, byte[] name, stringValue_u[] stringSequence) throws ICCTException
    {
        _invoke("setIMANPropertyStringArray", sessionToken, name, stringSequence);
    }

    public void setIMANPropertyLogicalArray(byte[] sessionToken, byte[] name, booleanValue_u[] booleanSequence) throws ICCTException
    {
        _invoke("setIMANPropertyLogicalArray", sessionToken, name, booleanSequence);
    }

    public void setIMANPropertyFloatArray(byte[] sessionToken, byte[] name, floatValue_u[] floatSequence) throws ICCTException
    {
        _invoke("setIMANPropertyFloatArray", sessionToken, name, floatSequence);
    }

    public void setIMANPropertyDoubleArray(byte[] sessionToken, byte[] name, doubleValue_u[] doubleSequence) throws ICCTException
    {
        _invoke("setIMANPropertyDoubleArray", sessionToken, name, doubleSequence);
    }

    public void setIMANPropertyIntArray(byte[] sessionToken, byte[] name, longValue_u[] longSequence) throws ICCTException
    {
        // Int values travel as longValue_u, matching the longValueSeq_tHolder of
        // getIMANPropertyIntArray.
        _invoke("setIMANPropertyIntArray", sessionToken, name, longSequence);
    }

    public void setIMANPropertyUidArray(byte[] sessionToken, byte[] name, uidValue_u[] uid) throws ICCTException
    {
        _invoke("setIMANPropertyUidArray", sessionToken, name, uid);
    }

    public void setIMANPropertyDateArray(byte[] sessionToken, byte[] name, stringValue_u[] dateArray) throws ICCTException
    {
        // Takes stringValue_u[] exactly as setIMANPropertyStringArray does, so only the operation
        // name separates dates from strings.
        _invoke("setIMANPropertyDateArray", sessionToken, name, dateArray);
    }

}
