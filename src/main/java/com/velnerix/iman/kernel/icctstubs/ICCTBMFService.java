/*
 * Forwards business-operation and extension operations to the inherited _invoke, each under its
 * own name, with every parameter unchanged and in declared order. The class extends
 * ObjectReference directly and declares no fields. Several operations come in pairs, a type form
 * and a property form, where the property form adds name arguments. Listing calls return uids and
 * names in separate holders, and create calls return new uids through a byteSeq_t holder.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBMFService: each operation travels through ObjectReference._invoke.
 */
public class ICCTBMFService extends ObjectReference
{
    /**
     * Returns three sequences, uids, names and conditions, through separate holders, with no
     * length check between them on this side.
     */
    public void getBMOperationsForType(byte[] uid, uidSeqValue_uHolder opUidsHolder, stringSeqValue_uHolder opNamesHolder, stringSeqValue_uHolder opConditionsHolder) throws ICCTException
    {
        _invoke("getBMOperationsForType", uid, opUidsHolder, opNamesHolder, opConditionsHolder);
    }

    /**
     * Same result holders as getBMOperationsForType, with propertyName inserted after uid.
     */
    public void getBMOperationsForProperty(byte[] uid, byte[] propertyName, uidSeqValue_uHolder opUidsHolder, stringSeqValue_uHolder opNamesHolder, stringSeqValue_uHolder opConditionsHolder) throws ICCTException
    {
        _invoke("getBMOperationsForProperty", uid, propertyName, opUidsHolder, opNamesHolder, opConditionsHolder);
    }

    /**
     * Four holders receive ids, handles, descriptor type names and point types. pointTypesHolder
     * is the only long sequence.
     */
    public void getExtensionPointsForOperation(byte[] operationUid, uidSeqValue_uHolder idsHolder, stringSeqValue_uHolder handlesHolder, stringSeqValue_uHolder descTypeNameHolder, longSeqValue_uHolder pointTypesHolder) throws ICCTException
    {
        _invoke("getExtensionPointsForOperation", operationUid, idsHolder, handlesHolder, descTypeNameHolder, pointTypesHolder);
    }

    /**
     * Seven values come back: the point name, its type and type name, two BooleanHolder flags, and
     * the list of descriptor details.
     */
    public void getExtensionPointDetails(byte[] pointUid, stringValue_uHolder extensionPointName, IntHolder extensionPointType, BooleanHolder overRidableHolder, stringValue_uHolder extensionPointTypeName, bmfExtensionDescDetailSeq_tHolder extDescDetailListHolder, BooleanHolder allBmfOpsHolder) throws ICCTException
    {
        _invoke("getExtensionPointDetails", pointUid, extensionPointName, extensionPointType, overRidableHolder, extensionPointTypeName, extDescDetailListHolder, allBmfOpsHolder);
    }

    /**
     * The descriptor to remove is passed as a whole bmfExtensionDescDetail_s, alongside the
     * operation and extension point uids.
     */
    public void removeExtensionFromExtenPnt(byte[] operationUid, byte[] extPntUid, bmfExtensionDescDetail_s descDtls) throws ICCTException
    {
        _invoke("removeExtensionFromExtenPnt", operationUid, extPntUid, descDtls);
    }

    /**
     * position is an int sent as given, with no range check here.
     */
    public void insertExtension(byte[] operationUid, byte[] extensionPointUid, bmfExtensionDescDetail_s descDtls, int position) throws ICCTException
    {
        _invoke("insertExtension", operationUid, extensionPointUid, descDtls, position);
    }

    public void updateExtensionPointDesc(byte[] operationUid, byte[] descUid, bmfExtensionDescDetail_s descDtls) throws ICCTException
    {
        _invoke("updateExtensionPointDesc", operationUid, descUid, descDtls);
    }

    public void getAvailableExtensForType(byte[] uid, byte[] msgName, int type, uidSeqValue_uHolder uidHolder, stringSeqValue_uHolder extnNamesHolder) throws ICCTException
    {
        _invoke("getAvailableExtensForType", uid, msgName, type, uidHolder, extnNamesHolder);
    }

    /**
     * Replaces msgName from getAvailableExtensForType with propName and propType, keeping type and
     * the two holders at the end.
     */
    public void getAvailableExtensForProperty(byte[] uid, byte[] propName, byte[] propType, int type, uidSeqValue_uHolder uidHolder, stringSeqValue_uHolder extnNamesHolder) throws ICCTException
    {
        _invoke("getAvailableExtensForProperty", uid, propName, propType, type, uidHolder, extnNamesHolder);
    }

    public void deleteExtension(byte[] extnUid) throws ICCTException
    {
        _invoke("deleteExtension", extnUid);
    }

    /**
     * langTypeHolder and isNotEmptyHolder arrive alongside the name, the library and two string
     * sequences.
     */
    public void getExtensionDetails(byte[] uid, stringValue_uHolder extensionNameHolder, stringValue_uHolder extensionLibNameHolder, IntHolder langTypeHolder, BooleanHolder isNotEmptyHolder, stringSeqValue_uHolder argDefsHolder, stringSeqValue_uHolder contextHolder) throws ICCTException
    {
        _invoke("getExtensionDetails", uid, extensionNameHolder, extensionLibNameHolder, langTypeHolder, isNotEmptyHolder, argDefsHolder, contextHolder);
    }

    /**
     * externalType sits after the library name, where updateExtensionDetails has langType; both
     * are raw ints.
     */
    public void createExtension(byte[] extnName, byte[] libName, int externalType, stringSeqValue_u schema, stringSeqValue_u context, byteSeq_tHolder uidHolder) throws ICCTException
    {
        _invoke("createExtension", extnName, libName, externalType, schema, context, uidHolder);
    }

    /**
     * number is sent as a plain int. Uids and names return in two separate holders.
     */
    public void getAllExtensions(int number, uidSeqValue_uHolder uidHolder, stringSeqValue_uHolder nameHolder) throws ICCTException
    {
        _invoke("getAllExtensions", number, uidHolder, nameHolder);
    }

    public void updateExtensionDetails(byte[] extnUid, byte[] extnName, byte[] libName, int langType, stringSeqValue_u schemaStringSeqValue, stringSeqValue_u contextStringSeqValue) throws ICCTException
    {
        _invoke("updateExtensionDetails", extnUid, extnName, libName, langType, schemaStringSeqValue, contextStringSeqValue);
    }

    public void createBMOperationsForType(byte[] owner, byte[] scope, int type, bmfExtensionDescDetail_s[] descStruct, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("createBMOperationsForType", owner, scope, type, descStruct, uids);
    }

    /**
     * Identical to createBMOperationsForType except for propertyName, which is inserted between
     * owner and scope.
     */
    public void createBMOperationsForProperty(byte[] owner, byte[] propertyName, byte[] scope, int type, bmfExtensionDescDetail_s[] descStruct, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("createBMOperationsForProperty", owner, propertyName, scope, type, descStruct, uids);
    }

    public void deleteBMOperation(byte[] opUid) throws ICCTException
    {
        _invoke("deleteBMOperation", opUid);
    }

    /**
     * The descStruct array is sent whole, and descsOwners receives one string sequence.
     */
    public void getDescsOwners(byte[] owner, byte[] scope, byte[] context, int appType, bmfExtensionDescDetail_s[] descStruct, stringSeqValue_uHolder descsOwners) throws ICCTException
    {
        _invoke("getDescsOwners", owner, scope, context, appType, descStruct, descsOwners);
    }

    /**
     * window, appName and pht are raw byte arrays and methodType is an int. The subtypes come back
     * as a string sequence.
     */
    public void getOverriddenSubTypes(byte[] window, byte[] appName, byte[] pht, int methodType, stringSeqValue_uHolder overriddenSubTypes) throws ICCTException
    {
        _invoke("getOverriddenSubTypes", window, appName, pht, methodType, overriddenSubTypes);
    }

}
