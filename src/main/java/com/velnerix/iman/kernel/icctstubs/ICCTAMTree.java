/*
 * Tree operations on nodes named by byte-array UIDs, with parent, sibling and ACL references
 * passed as uidValue_u wrappers. Single-node answers come back in a pair of byteSeq_tHolder
 * (component UID, type UID), and multi-node answers in a pair of uidSeqValue_uHolder. Every method
 * is void and forwards its name and arguments, in order, to the inherited _invoke.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAMTree: each operation travels through ObjectReference._invoke.
 */
public class ICCTAMTree extends ICCT
{
    /**
     * The two holders are the only arguments; no input is sent.
     */
    public void getRootNode(byteSeq_tHolder componentUidHolder, byteSeq_tHolder typeUidHolder) throws ICCTException
    {
        _invoke("getRootNode", componentUidHolder, typeUidHolder);
    }

    /**
     * Parent, sibling and ACL go as uidValue_u wrappers, while name and title are raw byte arrays.
     */
    public void create(byte[] nodeName, byte[] nodeTitle, uidValue_u parentUidValue, uidValue_u siblingUidValue, uidValue_u aclUidValue, byteSeq_tHolder componentUidHolder, byteSeq_tHolder typeUidHolder) throws ICCTException
    {
        _invoke("create", nodeName, nodeTitle, parentUidValue, siblingUidValue, aclUidValue, componentUidHolder, typeUidHolder);
    }

    public void getChildren(byte[] parentNodeUid, uidSeqValue_uHolder componentUidHolder, uidSeqValue_uHolder typeUidHolder) throws ICCTException
    {
        _invoke("getChildren", parentNodeUid, componentUidHolder, typeUidHolder);
    }

    /**
     * Returns the rule name and argument as strings plus an ACL component/type UID pair;
     * setRuleInfo sends the same three kinds of value as inputs.
     */
    public void getRuleInfo(byte[] nodeUid, stringValue_uHolder ruleNameHolder, stringValue_uHolder ruleArgHolder, byteSeq_tHolder aclComponentUidHolder, byteSeq_tHolder aclTypeUidHolder) throws ICCTException
    {
        _invoke("getRuleInfo", nodeUid, ruleNameHolder, ruleArgHolder, aclComponentUidHolder, aclTypeUidHolder);
    }

    /**
     * The node itself is a raw UID; the new parent and sibling are uidValue_u wrappers.
     */
    public void add(byte[] nodeUid, uidValue_u newParentUidValue, uidValue_u siblingUidValue) throws ICCTException
    {
        _invoke("add", nodeUid, newParentUidValue, siblingUidValue);
    }

    public void remove(byte[] nodeUid) throws ICCTException
    {
        _invoke("remove", nodeUid);
    }

    /**
     * moveUp and moveDown take only the node UID and return nothing.
     */
    public void moveUp(byte[] nodeUid) throws ICCTException
    {
        _invoke("moveUp", nodeUid);
    }

    public void moveDown(byte[] nodeUid) throws ICCTException
    {
        _invoke("moveDown", nodeUid);
    }

    public void getParentNode(byte[] childNodeUid, byteSeq_tHolder componentUidHolder, byteSeq_tHolder typeUidHolder) throws ICCTException
    {
        _invoke("getParentNode", childNodeUid, componentUidHolder, typeUidHolder);
    }

    public void setRuleInfo(byte[] nodeUid, stringValue_u ruleNameValue, stringValue_u ruleArgValue, uidValue_u aclUidValue) throws ICCTException
    {
        _invoke("setRuleInfo", nodeUid, ruleNameValue, ruleArgValue, aclUidValue);
    }

    /**
     * Top node, name and title are all wrapped values, and the matches come back in two
     * uidSeqValue_uHolder.
     */
    public void findNodes(uidValue_u topNodeValue, stringValue_u nodeNameValue, stringValue_u nodeTitleValue, uidSeqValue_uHolder componentUidHolder, uidSeqValue_uHolder typeUidHolder) throws ICCTException
    {
        _invoke("findNodes", topNodeValue, nodeNameValue, nodeTitleValue, componentUidHolder, typeUidHolder);
    }

}
