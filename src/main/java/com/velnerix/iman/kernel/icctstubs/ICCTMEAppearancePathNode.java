/*
 * Offers client calls on appearance path nodes. Each method passes a literal operation name to
 * _invoke, then its inputs, then holder objects, and returns nothing itself. Results can reach the
 * caller only through those holders, so each holder must be allocated before the call and read
 * after it. The string sent is separate from the Java method name, so renaming a method does not
 * change the remote operation. No method here keeps any state of its own.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAppearancePathNode: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAppearancePathNode extends ICCT
{
    /**
     * The input uid comes first and the two holders follow, in the order _invoke receives them;
     * swapping them changes what is sent.
     */
    public void getMEAppearancePathNodeFromAppearance(byte[] corbaEncodedUid, byteSeq_tHolder uid, byteSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("getMEAppearancePathNodeFromAppearance", corbaEncodedUid, uid, typeUid);
    }

    public void getMEAppearancePathNodeFromBOMLine(byte[] corbaEncodedUid, byteSeq_tHolder uid, byteSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("getMEAppearancePathNodeFromBOMLine", corbaEncodedUid, uid, typeUid);
    }

    public void findOrCreatePathNodeFromAppearance(byte[] corbaEncodedUid, byteSeq_tHolder uid, byteSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("findOrCreatePathNodeFromAppearance", corbaEncodedUid, uid, typeUid);
    }

    public void findOrCreatePathNodeFromBOMLine(byte[] corbaEncodedUid, byteSeq_tHolder uid, byteSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("findOrCreatePathNodeFromBOMLine", corbaEncodedUid, uid, typeUid);
    }

    public void updatePathNodeFromBOMLine(byte[] corbaEncodedUid, byteSeq_tHolder uid, byteSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("updatePathNodeFromBOMLine", corbaEncodedUid, uid, typeUid);
    }

    /**
     * Two raw uid inputs precede the holders here, while the methods above take one.
     */
    public void getConfiguredAppearance(byte[] componentUid, byte[] ruleUid, byteSeq_tHolder apprKey, byteSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("getConfiguredAppearance", componentUid, ruleUid, apprKey, typeUid);
    }

    /**
     * The revision rule key is sent as a uidValue_u, while the path node uid is a raw byte array.
     */
    public void getPathNodeItem(byte[] pathNodeUid, uidValue_u revisionRuleKey, byteSeq_tHolder objectKey, byteSeq_tHolder uids) throws ICCTException
    {
        _invoke("getPathNodeItem", pathNodeUid, revisionRuleKey, objectKey, uids);
    }

    public void getPathNodeParentHierarchy(byte[] pathNodeUid, uidSeq_tHolder leftMostItemUid, uidSeq_tHolder leftMostItemTypeUid, uidValueSeq_tHolder leftMostApprUid) throws ICCTException
    {
        _invoke("getPathNodeParentHierarchy", pathNodeUid, leftMostItemUid, leftMostItemTypeUid, leftMostApprUid);
    }

    /**
     * Five inputs, including the short flag, are followed by four uidSeq_tHolder objects; the
     * argument order must match the remote operation exactly.
     */
    public void acctabilityCheck(byte[][] parentsUids, byte[][] compnUids, short checkAll, uidValue_u parentUid, uidValue_u contextUid, uidSeq_tHolder resultParent, uidSeq_tHolder errorCode, uidSeq_tHolder compn, uidSeq_tHolder invalidAttachedUids) throws ICCTException
    {
        _invoke("acctabilityCheck", parentsUids, compnUids, checkAll, parentUid, contextUid, resultParent, errorCode, compn, invalidAttachedUids);
    }

    public void clearAcctabilityCheck(byte[][] markpointUid) throws ICCTException
    {
        // The cast keeps the byte[][] as one argument. If _invoke takes Object..., a lone byte[][]
        // without the cast would be read as the whole argument array and split into its rows.
        _invoke("clearAcctabilityCheck", (Object) markpointUid);
    }

    /**
     * This method has the longest argument list in the class: nine inputs mixing uid values, uid
     * arrays, strings and a short, then two byteSeq_tHolder objects at the end.
     */
    public void processBalancing(uidValue_u bomViewItemUid, byte[][] markpointUid, uidValue_u bomViewTypeItemUid, byte[][] itemapprUid, stringValue_u stringValueApprGroup, stringValue_u stringValueOperation, short operationId, uidValue_u ditItemUid, uidValue_u ditTypeUid, byteSeq_tHolder uid, byteSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("processBalancing", bomViewItemUid, markpointUid, bomViewTypeItemUid, itemapprUid, stringValueApprGroup, stringValueOperation, operationId, ditItemUid, ditTypeUid, uid, typeUid);
    }

    /**
     * A BooleanHolder is sent together with the two byteSeq_tHolder objects after the source and
     * target uids.
     */
    public void getLineFromSourceOrTarget(byte[] sourceUid, byte[] targetUid, BooleanHolder isBOMLine, byteSeq_tHolder uid, byteSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("getLineFromSourceOrTarget", sourceUid, targetUid, isBOMLine, uid, typeUid);
    }

}
