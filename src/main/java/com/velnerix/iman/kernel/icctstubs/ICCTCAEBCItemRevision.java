/*
 * Proxies two remote operations on a CAE BC item revision: creating one and setting its vault
 * data. Each forwards its arguments unchanged, in order, to the inherited _invoke under its own
 * operation name.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEBCItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEBCItemRevision extends ICCTCAEItemRevision
{
    /**
     * The created revision's identifiers come back only through the uid and classUid holders,
     * because the method returns nothing.
     */
    public void create(stringValue_u nameValue, stringValue_u revisionIdValue, stringValue_u descriptionValue, stringValue_u ownerNameValue, stringValue_u groupNameValue, stringValue_u commentValue, byte[][] keys, stringValue_u[] values, stringValue_u vaultModeValue, byteSeq_tHolder uid, byteSeq_tHolder classUid) throws ICCTException
    {
        _invoke("create", nameValue, revisionIdValue, descriptionValue, ownerNameValue, groupNameValue, commentValue, keys, values, vaultModeValue, uid, classUid);
    }

    /**
     * No holder is passed, so failure shows only as a thrown ICCTException.
     */
    public void setVaultData(byte[] imancomponentcaebcitemrevisionUid, stringValue_u stringValue, stringValue_u secondStringValue, byte[][] vaultAttributeNames, stringValue_u[] stringValues, stringValue_u vaultData) throws ICCTException
    {
        _invoke("setVaultData", imancomponentcaebcitemrevisionUid, stringValue, secondStringValue, vaultAttributeNames, stringValues, vaultData);
    }

}
