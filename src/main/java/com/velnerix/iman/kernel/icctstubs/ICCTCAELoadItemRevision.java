/*
 * Proxies creation of a CAE load item revision and the setting of its vault data, forwarding each
 * call's arguments in order to _invoke.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAELoadItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAELoadItemRevision extends ICCTCAEItemRevision
{
    /**
     * The new revision's uid and type uid come back through the two holders.
     */
    public void create(stringValue_u id, stringValue_u revId, stringValue_u rname, stringValue_u rtype, stringValue_u descr, stringValue_u uom, byte[][] listKeyValuePairs, stringValue_u[] values, stringValue_u vaultName, byteSeq_tHolder uidHolder, byteSeq_tHolder typeUidHolder) throws ICCTException
    {
        _invoke("create", id, revId, rname, rtype, descr, uom, listKeyValuePairs, values, vaultName, uidHolder, typeUidHolder);
    }

    /**
     * No holder is passed, so only a thrown ICCTException reports failure.
     */
    public void setVaultData(byte[] navCompUid, stringValue_u type, stringValue_u root, byte[][] listKeyValuePairs, stringValue_u[] values, stringValue_u opSys) throws ICCTException
    {
        _invoke("setVaultData", navCompUid, type, root, listKeyValuePairs, values, opSys);
    }

}
