/*
 * Client proxy for volume administration: each method passes its operation name and its arguments
 * unchanged to the inherited _invoke and returns nothing. Names, uids, access lists and statistics
 * therefore come back only through holder arguments. Volume names, nodes and paths travel as raw
 * byte arrays, and paths are a byte[][] with one array per path.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVolume: each operation travels through ObjectReference._invoke.
 */
public class ICCTVolume extends ICCT
{
    /**
     * machType is forwarded as a plain int; newUid and newAltUid receive the two identifiers of
     * the created volume.
     */
    public void create(byte[] volumeName, byte[] node, byte[][] paths, int machType, byteSeq_tHolder newUid, byteSeq_tHolder newAltUid) throws ICCTException
    {
        _invoke("create", volumeName, node, paths, machType, newUid, newAltUid);
    }

    public void find(byte[] volumeName, uidValue_uHolder retUidHolder, uidValue_uHolder retAltUserHolder) throws ICCTException
    {
        _invoke("find", volumeName, retUidHolder, retAltUserHolder);
    }

    /**
     * Looks up a volume by path instead of by name and fills the same pair of uid holders as find.
     */
    public void findByPath(byte[] path, int matchAll, uidValue_uHolder retUidHolder, uidValue_uHolder retAltUserHolder) throws ICCTException
    {
        _invoke("findByPath", path, matchAll, retUidHolder, retAltUserHolder);
    }

    public void getVolumeNames(stringSeqValue_uHolder volNamesHolder) throws ICCTException
    {
        _invoke("getVolumeNames", volNamesHolder);
    }

    public void modify(byte[] volumeUid, byte[] name, byte[] node, byte[][] paths, int machineType) throws ICCTException
    {
        _invoke("modify", volumeUid, name, node, paths, machineType);
    }

    /**
     * Takes the same arguments as modify, except that it sends no node argument.
     */
    public void move(byte[] volumeUid, byte[] name, byte[][] paths, int machineType) throws ICCTException
    {
        _invoke("move", volumeUid, name, paths, machineType);
    }

    public void getAccessibleVolumes(byte[] accessorUid, byte[] accessorRoleUid, uidSeqValue_uHolder accessibleUidHolder, uidSeqValue_uHolder accessibleAltUidHolder) throws ICCTException
    {
        _invoke("getAccessibleVolumes", accessorUid, accessorRoleUid, accessibleUidHolder, accessibleAltUidHolder);
    }

    /**
     * Takes the same volume and accessor uid pair as revokeAccess.
     */
    public void grantAccess(byte[] volumeUid, byte[] accessorUid) throws ICCTException
    {
        _invoke("grantAccess", volumeUid, accessorUid);
    }

    public void revokeAccess(byte[] volumeUid, byte[] accessorUid) throws ICCTException
    {
        _invoke("revokeAccess", volumeUid, accessorUid);
    }

    public void getAccessors(byte[] volumeUid, uidSeqValue_uHolder accessorsUidHolder, uidSeqValue_uHolder accessorsAltUidHolder) throws ICCTException
    {
        _invoke("getAccessors", volumeUid, accessorsUidHolder, accessorsAltUidHolder);
    }

    /**
     * Fills five string holders, sent in this argument order, so reordering the parameters changes
     * which holder receives which value.
     */
    public void getStatistics(byte[] volumeUid, stringValue_uHolder volumeNameHolder, stringValue_uHolder stringValue, stringValue_uHolder largestFileSizeHolder, stringValue_uHolder volumeSizeHolder, stringValue_uHolder nextLargestFileSizeHolder) throws ICCTException
    {
        _invoke("getStatistics", volumeUid, volumeNameHolder, stringValue, largestFileSizeHolder, volumeSizeHolder, nextLargestFileSizeHolder);
    }

}
