/*
 * Proxies the remote creation of a CAE BC item. Its one method sends every argument, in declared
 * order and under the operation name "createCAEBCItem", to the inherited _invoke.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEBCItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEBCItem extends ICCTItem
{
    /**
     * The method returns void, so results come back only through the uid and classUid holders,
     * which the server call fills.
     */
    public void createCAEBCItem(stringValue_u nameValue, stringValue_u revisionIdValue, stringValue_u ownerNameValue, stringValue_u groupNameValue, stringValue_u commentValue, uidValue_u uidValue, stringValue_u vaultNameValue, stringValue_u vaultModeValue, byte[][] keys, stringValue_u[] values, stringValue_u fileNameValue, uidValue_u itemFormUidValue, byte[][] formPropertyNames, propertyData_u[] formPropertyData, uidValue_u revisionFormUidValue, byte[][] formPropertyNamesRev, propertyData_u[] formPropertyDataRev, byteSeq_tHolder uid, byteSeq_tHolder classUid) throws ICCTException
    {
        // _invoke takes the arguments by position, so reordering them here changes what the server
        // receives.
        _invoke("createCAEBCItem", nameValue, revisionIdValue, ownerNameValue, groupNameValue, commentValue, uidValue, vaultNameValue, vaultModeValue, keys, values, fileNameValue, itemFormUidValue, formPropertyNames, formPropertyData, revisionFormUidValue, formPropertyNamesRev, formPropertyDataRev, uid, classUid);
    }

}
